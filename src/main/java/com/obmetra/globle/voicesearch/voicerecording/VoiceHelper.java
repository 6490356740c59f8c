/*
 * Application subclass that holds plain static fields shared between screens, such as the note
 * text set when a recording stops. It also has two helpers that store and read booleans in the
 * default shared preferences.
 */
package com.obmetra.globle.voicesearch.voicerecording;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class VoiceHelper extends Application
{
    public static String roboto_font_path = "Roboto-Regular.ttf";
    public static int update_ID;
    public static String desc_txt;
    public static final String onboolean="IS_NO";

    public static  int del_ID=0;

    public static  String title_txt;

    public static String lock_ID;
    public static String comparision_id;


    public static void setzerobool(String key, Boolean value, Context context) {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        // `commit` writes synchronously, and its boolean result is ignored. A null `value` throws
        // on unboxing in `putBoolean`.
        editor.commit();
    }

    public static boolean getzerobool(String key, Context context) {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads default to true, so a key that was never set counts as true.
        return settings.getBoolean(key, true);
    }
}
