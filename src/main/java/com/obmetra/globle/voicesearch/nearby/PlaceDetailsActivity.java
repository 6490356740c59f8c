/*
 * Builds the place details screen from the selection held in MapHelper. onCreate copies those
 * fields into place_data and fills the name, address, open state, rating and any cached photo. It
 * then wires the map, website and call buttons and starts LoadDetails. LoadDetails sends one
 * Volley GET for the place id. On an OK status, ParseDetails fills place_data with phone, website,
 * opening periods, weekday text, photos and reviews, and ShowDetails writes them into the views.
 * The buttons read place_data when tapped, so they see the details only once that answer has been
 * parsed.
 */
package com.obmetra.globle.voicesearch.nearby;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obmetra.globle.voicesearch.R;
import com.obmetra.globle.voicesearch.eu_consent_Class;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Details of the place tapped in NearByPlacesActivity, read from MapHelper. The Places details
 * request fills a SinglePlaceData (phone, website, opening periods and weekday hours, photos,
 * reviews); from here the place opens on the map, its website opens, or the dialer gets its
 * number.
 */
public class PlaceDetailsActivity extends AppCompatActivity {

    /**
     * Holds the selected place and, once the details answer is parsed, its phone, website, hours,
     * photos and reviews.
     */
    SinglePlaceData place_data = new SinglePlaceData();
    RequestQueue requestQueue;
    View av_loading_view;
    ImageView img_photo;
    TextView txt_phone, txt_website, txt_hours;
    LinearLayout reviews_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_details);
        // Volley delivers responses and errors on the main thread, so the listeners below can
        // touch views directly.
        requestQueue = Volley.newRequestQueue(this);

        // Copied once at creation, so later writes to MapHelper do not change this screen.
        place_data.place_id = MapHelper.selected_place_ID;
        place_data.place_name = MapHelper.selected_place_name;
        place_data.place_address = MapHelper.selected_place_address;
        place_data.place_latitude = MapHelper.selected_place_latitude;
        place_data.place_longitude = MapHelper.selected_place_longitude;
        place_data.place_reference = MapHelper.selected_place_reference;
        place_data.place_icon_url = MapHelper.selected_place_icon_url;
        place_data.place_rating = MapHelper.selected_place_rating;
        place_data.place_open_now = MapHelper.selected_place_open_now;
        place_data.place_is_open_now = MapHelper.selected_place_is_open_now;

        av_loading_view = findViewById(R.id.av_loading);
        img_photo = (ImageView) findViewById(R.id.details_img_photo);
        txt_phone = (TextView) findViewById(R.id.details_txt_phone);
        txt_website = (TextView) findViewById(R.id.details_txt_website);
        txt_hours = (TextView) findViewById(R.id.details_txt_hours);
        reviews_list = (LinearLayout) findViewById(R.id.details_reviews_list);

        ((TextView) findViewById(R.id.details_txt_name)).setText(place_data.place_name);
        ((TextView) findViewById(R.id.details_txt_address)).setText(place_data.place_address);
        TextView txt_open = (TextView) findViewById(R.id.details_txt_open);
        // Only the boolean flag drives both colour and text; the place_open_now string copied
        // above is not read on this screen.
        txt_open.setTextColor(place_data.place_is_open_now ? Color.GREEN : Color.RED);
        txt_open.setText(place_data.place_is_open_now ? "Open Now" : "Closed");
        // A rating that does not parse as a float, e.g. "n/a", throws; the catch prints the trace
        // and leaves the bar unchanged.
        try {
            ((RatingBar) findViewById(R.id.details_rating)).setRating(Float.parseFloat(place_data.place_rating));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (MapHelper.selected_place_photo_bitmap != null) {
            img_photo.setImageBitmap(MapHelper.selected_place_photo_bitmap);
        }

        findViewById(R.id.details_btn_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PlaceDetailsActivity.this, PlaceMapActivity.class));
            }
        });
        findViewById(R.id.details_btn_website).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty means the answer had no website or has not been parsed yet. The URL is
                // passed through MapHelper rather than as an intent extra.
                if (place_data.place_website_url.length() > 0) {
                    MapHelper.selected_place_web_url = place_data.place_website_url;
                    startActivity(new Intent(PlaceDetailsActivity.this, PlaceWebsiteActivity.class));
                } else {
                    eu_consent_Class.ShowErrorToast(PlaceDetailsActivity.this, "No website found!");
                }
            }
        });
        findViewById(R.id.details_btn_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The locally formatted number is dialled, not the international one. ACTION_DIAL
                // only fills in the dialer, so no call permission is needed.
                if (place_data.place_phone_no.length() > 0) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + place_data.place_phone_no)));
                } else {
                    eu_consent_Class.ShowErrorToast(PlaceDetailsActivity.this, "No phone number found!");
                }
            }
        });

        LoadDetails();
    }

    private void LoadDetails() {
        // The place id and the key from resources go in the query string. The answer's status
        // field, not the HTTP code, tells whether the place was found.
        String url = "https://maps.googleapis.com/maps/api/place/details/json?placeid=" + place_data.place_id
                + "&key=" + getResources().getString(R.string.geo_map_key);
        Log.e("Place Details URL :- ", url);
        // The loading view is hidden again on both the response path and the error path.
        av_loading_view.setVisibility(View.VISIBLE);
        requestQueue.add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                av_loading_view.setVisibility(View.GONE);
                try {
                    JSONObject jo = new JSONObject(response);
                    // Any status other than OK ends here with a toast, and the fields filled in
                    // onCreate stay as they are.
                    if (!jo.getString("status").equalsIgnoreCase("OK")) {
                        eu_consent_Class.ShowErrorToast(PlaceDetailsActivity.this, "No details found!");
                        return;
                    }
                    ParseDetails(jo.getJSONObject("result"));
                    ShowDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                av_loading_view.setVisibility(View.GONE);
                eu_consent_Class.ShowErrorToast(PlaceDetailsActivity.this, "Could not load the place details!");
            }
        }));
    }

    /** Fills place_data from the "result" object of the details answer. */
    private void ParseDetails(JSONObject result) throws Exception {
        // optString gives an empty string for a missing key, so trim never meets null and the
        // length checks in ShowDetails and the buttons work.
        place_data.place_phone_no = result.optString("formatted_phone_number").trim();
        place_data.place_international_phone_no = result.optString("international_phone_number").trim();
        place_data.place_website_url = result.optString("website").trim();

        ArrayList<PlaceOpeningPeriodsData> periods = new ArrayList<PlaceOpeningPeriodsData>();
        JSONObject hours = result.optJSONObject("opening_hours");
        if (hours != null) {
            JSONArray jperiods = hours.optJSONArray("periods");
            // Each period needs an open object with day and time, or getJSONObject or getInt
            // throws and the whole parse stops. The close object is optional; without it the close
            // fields keep their defaults.
            for (int i = 0; jperiods != null && i < jperiods.length(); i++) {
                PlaceOpeningPeriodsData period = new PlaceOpeningPeriodsData();
                JSONObject open = jperiods.getJSONObject(i).getJSONObject("open");
                period.place_open_day = open.getInt("day");
                period.place_open_time = open.getString("time");
                JSONObject close = jperiods.getJSONObject(i).optJSONObject("close");
                if (close != null) {
                    period.place_close_day = close.getInt("day");
                    period.place_close_time = close.getString("time");
                }
                periods.add(period);
            }
            // Kept as the raw JSON array for ShowDetails to join. It is only set when
            // opening_hours is present.
            place_data.json_place_weekdays = hours.optJSONArray("weekday_text");
        }
        // The lists are passed even when empty, so a place without hours, photos or reviews does
        // not keep older ones.
        place_data.setPlaceOpeningPeriods(periods);

        ArrayList<PlacePhotosData> photos = new ArrayList<PlacePhotosData>();
        JSONArray jphotos = result.optJSONArray("photos");
        for (int i = 0; jphotos != null && i < jphotos.length(); i++) {
            PlacePhotosData photo = new PlacePhotosData();
            // Only each photo's size and reference are stored; no image is fetched here.
            photo.place_photo_width = jphotos.getJSONObject(i).optInt("width");
            photo.place_photo_height = jphotos.getJSONObject(i).optInt("height");
            photo.place_photo_reference = jphotos.getJSONObject(i).optString("photo_reference");
            photos.add(photo);
        }
        place_data.setPlacePhotos(photos);

        ArrayList<PlaceReviewsData> reviews = new ArrayList<PlaceReviewsData>();
        JSONArray jreviews = result.optJSONArray("reviews");
        for (int i = 0; jreviews != null && i < jreviews.length(); i++) {
            JSONObject jreview = jreviews.getJSONObject(i);
            PlaceReviewsData review = new PlaceReviewsData();
            review.author_name = jreview.optString("author_name");
            review.author_profile_photo_url = jreview.optString("profile_photo_url");
            review.author_rating = jreview.optString("rating");
            review.rating_relative_time_desc = jreview.optString("relative_time_description");
            review.author_review_text = jreview.optString("text");
            // The answer's relative description fills both fields; no absolute time is read from
            // the review.
            review.author_review_time = review.rating_relative_time_desc;
            reviews.add(review);
        }
        place_data.setPlaceReviews(reviews);
    }

    private void ShowDetails() {
        // "-NA-" is shown for any field that came back empty.
        txt_phone.setText(place_data.place_phone_no.length() > 0 ? place_data.place_phone_no : "-NA-");
        txt_website.setText(place_data.place_website_url.length() > 0 ? place_data.place_website_url : "-NA-");

        StringBuilder weekdays = new StringBuilder();
        // Entries are joined with a newline only between them, e.g. entries A and B give "A\nB"
        // with no trailing newline.
        for (int i = 0; place_data.json_place_weekdays != null && i < place_data.json_place_weekdays.length(); i++) {
            weekdays.append(i > 0 ? "\n" : "").append(place_data.json_place_weekdays.optString(i));
        }
        txt_hours.setText(weekdays.length() > 0 ? weekdays.toString() : "-NA-");

        // The reviews sit inside the page's ScrollView, so the adapter's rows are added directly.
        PlaceReviewsAdapter reviews_adapter = new PlaceReviewsAdapter(this, R.layout.user_review_row, place_data.getPlaceReviews());
        // Cleared first so a repeated load does not append a second copy of the reviews.
        reviews_list.removeAllViews();
        for (int i = 0; i < reviews_adapter.getCount(); i++) {
            // Rows added to a LinearLayout are never reused, so null is passed as the view to
            // recycle.
            reviews_list.addView(reviews_adapter.getView(i, null, reviews_list));
        }
    }
}
