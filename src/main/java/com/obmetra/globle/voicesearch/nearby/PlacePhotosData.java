/*
 * A plain holder for one place photo's size, its reference string and a decoded bitmap that starts
 * as null.
 */
package com.obmetra.globle.voicesearch.nearby;

import android.graphics.Bitmap;

public class PlacePhotosData {
    public int place_photo_width = 0;
    public int place_photo_height = 0;
    public String place_photo_reference = "";
    public Bitmap place_photo_bitmap = null;
}
