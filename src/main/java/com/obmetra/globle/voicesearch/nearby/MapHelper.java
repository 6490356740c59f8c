/*
 * Process-wide static fields that carry the nearby search between screens instead of intent
 * extras. They hold the device position and spoken query, the last result lists, and the
 * selected_place_ fields that PlaceDetailsActivity copies when created. Values reset only when the
 * process dies, so a reader sees whatever the last writer left.
 */
package com.obmetra.globle.voicesearch.nearby;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static state shared by the nearby screens and StartActivity: the device position, the spoken
 * search, the last results and the place the user tapped.
 */
public class MapHelper {
    public static double current_latitude = 0;
    public static double current_longitude = 0;
    public static String search_place_name = "";

    public static String selected_place_ID = "";
    public static String selected_place_name = "";
    public static String selected_place_address = "";
    public static String selected_place_latitude = "";
    public static String selected_place_longitude = "";
    public static String selected_place_reference = "";
    public static String selected_place_icon_url = "";
    public static String selected_place_rating = "";
    public static String selected_place_open_now = "";
    public static boolean selected_place_is_open_now = false;
    public static String selected_place_photo_reference = "";
    /**
     * PlaceDetailsActivity shows this bitmap only when it is not null, and otherwise keeps the
     * layout's image.
     */
    public static Bitmap selected_place_photo_bitmap = null;
    public static String selected_place_web_url = "";

    public static ArrayList<NearByPlacesData> array_nearby_places = new ArrayList<NearByPlacesData>();
    public static List<HashMap<String, String>> all_places_list;
    public static float map_zoom_value = 15;
}
