package com.obmetra.globle.voicesearch.application;

/**
 * An installed app's lowercased label with its package name, used to match spoken names.
 */
public class PojoAppName {
    private String appName;
    private String packagename;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }
}
