/*
 * Holds static fields that carry the tapped note's id, title, text and lock value from the list
 * screen to the update screen. It also offers two helpers that store and read a boolean under a
 * given key in the context's default shared preferences.
 */
package com.obmetra.globle.voicesearch.note;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class NoteHelper extends Application {

    public static String roboto_font_path = "Roboto-Regular.ttf";

    public static String title_txt;

    public static String desc_txt;

    public static String lock_ID;

    public static int del_ID;

    public static int update_ID;

    public static String comparision_id;

    public static final String onboolean = "IS_NO";

    public static void setzerobool(String key, Boolean value,Context cx) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(cx);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, so the value is stored before this method returns.
        editor.commit();
    }

    public static boolean getzerobool(String key,Context cx){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(cx);
        // A key that was never set reads as true, so a flag counts as on until setzerobool stores
        // false for it.
        return preferences.getBoolean(key, true);
    }
}
