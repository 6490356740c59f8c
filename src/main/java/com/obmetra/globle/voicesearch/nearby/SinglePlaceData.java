/*
 * Holds one place's details. Most fields are public strings that start empty; there are also the
 * opening weekdays as a JSON array, and lists of opening periods, photos and reviews. The three
 * lists start null until a setter is called. The getters and setters store and return the same
 * list reference without copying, so every holder of the list sees the same contents.
 */
package com.obmetra.globle.voicesearch.nearby;

import java.util.ArrayList;

import org.json.JSONArray;

public class SinglePlaceData {

    public String place_name = "";
    public String place_address = "";
    public String place_latitude = "";
    public String place_longitude = "";
    public String place_reference = "";
    public String place_icon_url = "";
    public String place_rating = "";
    public String place_id = "";
    /**
     * Open-now state is kept both as the raw string and as a boolean; the two are set
     * independently.
     */
    public String place_open_now = "";
    public boolean place_is_open_now = false;
    public String place_phone_no = "";
    public String place_international_phone_no = "";
    public String place_website_url = "";
    public String place_distance = "";
    public String place_duration = "";

    /**
     * Unlike the string fields, this stays null until assigned.
     */
    public JSONArray json_place_weekdays = null;

    public ArrayList<PlaceOpeningPeriodsData> array_place_opening_periods;
    public ArrayList<PlacePhotosData> array_place_photos;
    public ArrayList<PlaceReviewsData> array_place_reviews;

    public ArrayList<PlaceOpeningPeriodsData> getPlaceOpeningPeriods() {
        return array_place_opening_periods;
    }

    public void setPlaceOpeningPeriods(ArrayList<PlaceOpeningPeriodsData> place_opening_periods) {
        array_place_opening_periods = place_opening_periods;
    }

    public ArrayList<PlacePhotosData> getPlacePhotos() {
        return array_place_photos;
    }

    public void setPlacePhotos(ArrayList<PlacePhotosData> place_photos) {
        array_place_photos = place_photos;
    }

    public ArrayList<PlaceReviewsData> getPlaceReviews() {
        return array_place_reviews;
    }

    public void setPlaceReviews(ArrayList<PlaceReviewsData> place_reviews) {
        array_place_reviews = place_reviews;
    }
}
