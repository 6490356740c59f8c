package com.obmetra.globle.voicesearch.application;

import android.graphics.drawable.Drawable;

/**
 * One installed app as a row of AppAdapter: its label and its icon.
 */
public class AppList {
    private String name;
    private Drawable icon;

    public AppList(String name, Drawable icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }
}
