/*
 * Saves and reads an integer search radius and a miles flag in the app's default shared
 * preferences, with the caller passing the key. Each write uses commit, which stores the value
 * synchronously before returning.
 */
package com.obmetra.globle.voicesearch.nearby;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class StorePreferenceValue {
    public final static String PREF_NAME = "store.preference.value";
    public final static int MODE = Context.MODE_PRIVATE;
    public final static String DISTANCE_UNIT_KEY = "DISTANCE_UNIT";

    public final static String RADIUS_SEARCH_KEY = "RADIUS_SEARCH";


    public static void setSearchRadius(String key, int value, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(key, value);
        // commit blocks the calling thread until the value is written; its boolean result is not
        // used.
        editor.commit();
    }

    public static int getSearchRadius(String key, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 50 when nothing is stored under the key.
        return sharedPreferences.getInt(key, 50);
    }

    public static void setIsDistanceInMile(String key, boolean value, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getIsDistanceInMile(String key, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns false when nothing is stored under the key.
        return sharedPreferences.getBoolean(key, false);
    }


}
