package com.obmetra.globle.voicesearch.nearby;

import android.location.Location;

import java.util.Locale;

/**
 * Distance helpers for the nearby list.
 */
public class AppUtils {

    /** Distance in metres between two points. */
    public static float distanceDiff(double lat1, double lng1, double lat2, double lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }

    /** The distance as text, in miles when inMile is set, else in kilometres, e.g. "1.25 km". */
    public static String formatDistance(boolean inMile, float metres) {
        if (inMile) {
            return String.format(Locale.US, "%.2f mi", metres / 1609.344f);
        }
        return String.format(Locale.US, "%.2f km", metres / 1000f);
    }
}
