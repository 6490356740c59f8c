/*
 * Turns a JSON array of place results into two outputs: a list of string maps returned to the
 * caller, and a list of NearByPlacesData published to MapHelper.array_nearby_places. getPlaces
 * reads the distance-unit preference, clears the data list and calls getPlace for each element.
 * getPlace extracts the fields, downloads a 200-by-200 photo when a photo reference exists, and
 * computes the distance from MapHelper's current position. The downloads run synchronously, so
 * getPlaces blocks the calling thread for as long as all of them take.
 */
package com.obmetra.globle.voicesearch.nearby;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.obmetra.globle.voicesearch.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyPlaceJSONParser {
    /**
     * Reused across calls and cleared at the start of each getPlaces. After a call,
     * MapHelper.array_nearby_places points to this same object, so a later call also empties the
     * list that MapHelper holds.
     */
    ArrayList<NearByPlacesData> array_places_data = new ArrayList<NearByPlacesData>();
    /**
     * A scratch reference to the place that getPlace is currently building.
     */
    NearByPlacesData places_data;
    Context mContext;
    /**
     * Set from the stored distance unit at the start of each getPlaces and read by getPlace when
     * it formats distances.
     */
    boolean is_distance_mile = false;

    //Receives a JSONArray and returns a list
    public List<HashMap<String, String>> getPlaces(JSONArray jPlaces, Context context) {
        mContext = context;
        is_distance_mile = StorePreferenceValue.getIsDistanceInMile(StorePreferenceValue.DISTANCE_UNIT_KEY, mContext);
        int placesCount = jPlaces.length();
        List<HashMap<String, String>> placesList = new ArrayList<>();
        HashMap<String, String> place = null;

        // Cleared before parsing so that the list holds only places from this array.
        array_places_data.clear();

    /* Taking each place, parses and adds to list object */
        for (int i = 0; i < placesCount; i++) {
            // getPlace catches its own exceptions, so a bad place still adds its map here, either
            // empty or full depending on where it failed.
            try {
            /* Call getPlace with place JSON object to parse the place */
                place = getPlace((JSONObject) jPlaces.get(i), mContext);
                placesList.add(place);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only a non-empty result replaces MapHelper's reference. When no place parses, MapHelper
        // keeps the reference it held before.
        if (array_places_data.size() > 0) {
            MapHelper.array_nearby_places = array_places_data;
            Log.e("Places Data Count ::","Places Count :: " + String.valueOf(array_places_data.size()));
        }
        return placesList;
    }

    /**
     * Exceptions anywhere in the body are caught at the end. One raised before the puts returns an
     * empty map; one raised after them returns a full map but adds no NearByPlacesData. Example: a
     * result without geometry keeps latitude empty, Double.parseDouble("") throws, and that place
     * appears in the returned maps but not in array_places_data.
     */
    private HashMap<String, String> getPlace(JSONObject jPlace, Context context) {
        HashMap<String, String> place = new HashMap<String, String>();
        // "-NA-" marks a missing name, address or icon, while the other strings default to empty.
        String place_name = "-NA-";
        String vicinity = "-NA-";
        String latitude = "";
        String longitude = "";
        String reference = "";
        String icon_url = "-NA-";
        String rating = "";
        String place_id = "";
        boolean open_now = false;
        String place_photo_reference = "";

        try {
       /* Extracting Place name, if available */
            if (!jPlace.isNull("name")) {
                place_name = jPlace.getString("name");
            }

      /* Extracting Place Vicinity, if available */
            if (!jPlace.isNull("vicinity")) {
                vicinity = jPlace.getString("vicinity");
            }

            // Checked after vicinity, so formatted_address wins when a result has both.
            if (!jPlace.isNull("formatted_address")) {
                vicinity = jPlace.getString("formatted_address");
            }

            if (!jPlace.isNull("icon")) {
                icon_url = jPlace.getString("icon");
            }

            if (!jPlace.isNull("rating")) {
                rating = jPlace.getString("rating");
            }

            if (!jPlace.isNull("geometry")) {
                JSONObject jGeometry = jPlace.getJSONObject("geometry");
                if (!jGeometry.isNull("location")) {
                    JSONObject jLocation = jGeometry.getJSONObject("location");
                    if (!jLocation.isNull("lat")) {
                        latitude = jLocation.getString("lat");
                    }
                    if (!jLocation.isNull("lng")) {
                        longitude = jLocation.getString("lng");
                    }
                }
            }

            if (!jPlace.isNull("reference")) {
                reference = jPlace.getString("reference");
            }

            if (!jPlace.isNull("place_id")) {
                place_id = jPlace.getString("place_id");
            }

            // Inside opening_hours, open_now is required. getBoolean throws when it is absent,
            // which ends the parsing of this place.
            if (!jPlace.isNull("opening_hours")) {
                JSONObject jOpening_hours = jPlace.getJSONObject("opening_hours");
                open_now = jOpening_hours.getBoolean("open_now");
            }

            if (!jPlace.isNull("photos")) {
                JSONArray jarrayPlace_photos = jPlace.getJSONArray("photos");
                if (jarrayPlace_photos.length() > 0) {
                    // Each pass overwrites the reference, so the last photo in the array is the
                    // one downloaded. Example: with two photos, the second one's reference is
                    // used.
                    for (int jph = 0; jph < jarrayPlace_photos.length(); jph++) {
                        JSONObject jobj_photo_ref = jarrayPlace_photos.getJSONObject(jph);
                        place_photo_reference = jobj_photo_ref.getString("photo_reference");
                    }
                }
            }

            place.put("place_name", place_name);
            place.put("vicinity", vicinity);
            place.put("icon", icon_url);
            place.put("rating", rating);
            place.put("lat", latitude);
            place.put("lng", longitude);
            place.put("reference", reference);
            place.put("place_id", place_id);
            // Stored as the text "true" or "false".
            place.put("open_now", String.valueOf(open_now));

            places_data = new NearByPlacesData();
            places_data.place_name = place_name.trim();
            places_data.place_address = vicinity.trim();
            places_data.place_icon_url = icon_url.trim();
            places_data.place_rating = rating.trim();
            places_data.place_latitude = latitude.trim();
            places_data.place_longitude = longitude.trim();
            places_data.place_reference = reference.trim();
            places_data.place_id = place_id.trim();
            places_data.place_open_now = String.valueOf(open_now).trim();
            places_data.place_is_open_now = open_now;


            // The pieces join into place/photo?key=K&maxwidth=200&maxheight=200, and then
            // &photoreference=R is appended. K is read from the geo_map_key string resource.
            String key = "key=" + context.getResources().getString(R.string.geo_map_key);
            String maxWidth = "maxwidth=" + 200;
            String maxHeight = "maxheight=" + 200;
            String photo_reference = "photoreference=" + place_photo_reference;
            String strPlacePhotosURL = "https://maps.googleapis.com/maps/api/place/photo?" + key + "&" + maxWidth + "&" + maxHeight;

            // Without a photo reference no bitmap is set, which leaves the adapter to load
            // icon_url. A failed download stores the nearby menu icon instead, so the adapter does
            // not fall back to the URL in that case.
            if(place_photo_reference.length() > 0)
            {
                String strURL = strPlacePhotosURL + "&" + photo_reference;
                Bitmap place_bitmap = downloadPlacePhoto(strURL);
                if(place_bitmap != null)
                {
                    places_data.place_photo_bitmap = place_bitmap;
                }else
                {
                    Bitmap icon_map = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_menu_nearby);
                    places_data.place_photo_bitmap = icon_map;
                }
            }

            // Both calls parse the trimmed strings. An empty or non-numeric value throws here,
            // before the place is added.
            double destination_latitude = Double.parseDouble(places_data.place_latitude);
            double destination_longitude = Double.parseDouble(places_data.place_longitude);

            String strOriginLatLon = MapHelper.current_latitude + "," + MapHelper.current_longitude;
            String strDestinationLatLon = destination_latitude + "," + destination_longitude;

            // Distance is measured from MapHelper.current_latitude and current_longitude, so those
            // must be set before parsing. The preference only chooses the unit passed to
            // formatDistance.
            float distance_value = AppUtils.distanceDiff(MapHelper.current_latitude, MapHelper.current_longitude, destination_latitude, destination_longitude);
            if (is_distance_mile)
            {
                places_data.place_distance = AppUtils.formatDistance(true, distance_value);
            } else
            {
                places_data.place_distance = AppUtils.formatDistance(false, distance_value);
            }

            // Reached only when every step above succeeded.
            array_places_data.add(places_data);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return place;
    }

    /**
     * Reads the whole response into one string by appending lines without their line breaks; for
     * example, lines "a" and "b" give "ab". An exception inside the try leaves strResponse as the
     * empty string it started as.
     */
    private String downloadUrlData(String strURL) throws IOException
    {
        String strResponse = "";
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        try
        {
            URL url = new URL(strURL);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();

            // Reading data from url
            inputStream = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuffer sb = new StringBuffer();
            String line="";
            while( ( line = reader.readLine()) != null)
            {
                sb.append(line);
            }
            strResponse = sb.toString();
            reader.close();

        } catch (Exception e) {

        }finally{
            inputStream.close();
            urlConnection.disconnect();
        }
        return strResponse;
    }

    /**
     * Returns the decoded bitmap, or null when connecting or reading fails.
     * BitmapFactory.decodeStream also returns null for data it cannot decode.
     */
    private Bitmap downloadPlacePhoto(String strURL)
    {
        Bitmap placBitmap = null;
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        try
        {
            URL url = new URL(strURL);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();

            // Reading data from url
            inputStream = urlConnection.getInputStream();
            placBitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Also closes the stream when reading failed.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return placBitmap;
    }
}
