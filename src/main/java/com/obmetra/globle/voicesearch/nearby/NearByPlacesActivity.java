/*
 * Shows a map centred on the device's location and, below it, a list of nearby places whose names
 * match a spoken phrase. A mic tap asks for RECORD_AUDIO, then starts a recognizer and the speech
 * screen; onActivityResult stores the top phrase in MapHelper.search_place_name and calls
 * SearchNearbyPlaces. That method builds a Places nearby-search URL, VolleyProcess fetches and
 * parses it, and data_handler message codes update the list and the loading indicator. A row tap
 * copies that place's fields into MapHelper static fields and opens PlaceDetailsActivity. Each
 * resume decides from stored flags whether to load a native banner ad.
 */
package com.obmetra.globle.voicesearch.nearby;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.rodolfonavalon.shaperipplelibrary.ShapeRipple;
import com.rodolfonavalon.shaperipplelibrary.model.Circle;
import com.wang.avi.AVLoadingIndicatorView;
import com.obmetra.globle.voicesearch.R;
import com.obmetra.globle.voicesearch.eu_consent_Class;
import com.obmetra.globle.voicesearch.eu_consent_Helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the location listener for the best enabled provider and as the map-ready callback. It
 * owns a Volley queue, a speech recognizer and a native banner ad; onDestroy releases the ad, the
 * recognizer and the location updates.
 */
public class NearByPlacesActivity extends AppCompatActivity implements LocationListener, OnMapReadyCallback {

    /**
     * Set only in onMapReady, so it stays null until then and onLocationChanged ignores any fix
     * that arrives before the map exists.
     */
    private GoogleMap mGoogleMap;
    private SupportMapFragment mapFragment;
    String place_result = "";
    ImageView micBtn;
    /**
     * Coordinates of the last fix that moved the camera, 0 until the first one. The search URL
     * does not use these; it reads MapHelper.current_latitude and current_longitude.
     */
    double mLatitude = 0;
    double mLongitude = 0;
    ListView nearby_places_list;
    TextView txt_no_data;
    private RelativeLayout fb_ad_layout;
    /**
     * Static reference to this screen, set on every resume and cleared in onDestroy; it is passed
     * to eu_consent_Class.DoConsentProcess.
     */
    public static Activity activity;
    RequestQueue requestQueue;
    /**
     * Static reference to the live instance, set in onCreate and cleared in onDestroy.
     */
    public static Activity nearby_place_activity;
    String place_search_url;
    /**
     * Holds 20 only until onCreate replaces it with the stored preference value.
     */
    int default_radius = 20;
    ArrayList<String> thingsYouSaid;
    /**
     * Indexed by list position in the row click handler. Message 1 of data_handler replaces it
     * with the list the adapter shows, so positions line up with the rows.
     */
    ArrayList<NearByPlacesData> array_nearby_places = new ArrayList<NearByPlacesData>();
    /**
     * Maps parsed from the last response that had results; it is copied to
     * MapHelper.all_places_list after every non-zero-result response.
     */
    List<HashMap<String, String>> all_places_list;
    NearByPlacesAdapter nearby_places_adapter;
    AVLoadingIndicatorView av_loading_view;
    /**
     * Request code for the speech screen, matched in onActivityResult.
     */
    int REQUEST_OK = 1;
    boolean is_back = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup runs inside one try block. An exception part way through skips every later
        // step, such as the list click handler and the recognition listener.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_near_by_place);
            nearby_place_activity = this;
            // One queue per activity; VolleyProcess adds each search request to it.
            requestQueue = Volley.newRequestQueue(this);

            // Decorative ripple around the mic button: three circles in the dark primary colour,
            // with a 2000 ms cycle.
            ShapeRipple ripple = (ShapeRipple) findViewById(R.id.ripple);
            ripple.setRippleShape(new Circle());
            ripple.setRippleDuration(2000);
            ripple.setRippleCount(3);
            ripple.setRippleColor(getResources().getColor(R.color.colorPrimaryDark));

            // Hidden until a search starts; ShowProgressBar and DismissProgressBar are its only
            // toggles.
            av_loading_view = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
            av_loading_view.setVisibility(View.GONE);

            micBtn = (ImageView) findViewById(R.id.btn_launch_map);
            txt_no_data = (TextView) findViewById(R.id.txt_nodata);
            txt_no_data.setVisibility(View.GONE);
            // Kept hidden until a response with at least one result makes it visible in
            // VolleyProcess.
            nearby_places_list = (ListView) findViewById(R.id.nearbyplace_list);
            nearby_places_list.setVisibility(View.GONE);

            // The map is requested only on SUCCESS. Otherwise mGoogleMap stays null and onMapReady
            // never runs, so no location updates are registered.
            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());

            if (status != ConnectionResult.SUCCESS) { // Google Play Services are not available

                int requestCode = 10;
                // The dialog's outcome comes back to onActivityResult with code 10, which does not
                // equal REQUEST_OK (1), so no search starts from it.
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
                // Some statuses have no dialog.
                if (dialog != null) {
                    dialog.show();
                }

            } else {
                mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.nearbyplace_map);
                // onMapReady is called later, on the main thread, once the map is ready.
                mapFragment.getMapAsync(this);
            }

            micBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The block below runs only once RECORD_AUDIO is granted; a denial does
                    // nothing.
                    TedPermission.with(NearByPlacesActivity.this)
                            .setPermissions(
                                    Manifest.permission.RECORD_AUDIO)
                            .setPermissionListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    ((TextView) findViewById(R.id.txt_hint)).setVisibility(View.GONE);
                                    // Cleared before each attempt. It gets a new value only from a
                                    // successful speech result, which is also the only path into
                                    // SearchNearbyPlaces from here.
                                    MapHelper.search_place_name = "";

                                    // The recognizer of an earlier tap is destroyed first.
                                    if (mSpeechRecognizer != null) {
                                        mSpeechRecognizer.destroy();
                                    }
                                    mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
                                    mSpeechRecognizer.setRecognitionListener(mRecognitionListener);

                                    // The same intent drives both the in-process recognizer and
                                    // the speech screen started just after it; onActivityResult
                                    // stops and cancels the in-process one.
                                    mRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                                    mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak Now");
                                    mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en_US");
                                    mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
                                    mSpeechRecognizer.startListening(mRecognizerIntent);
                                    try {
                                        // If no activity can handle ACTION_RECOGNIZE_SPEECH, this
                                        // throws ActivityNotFoundException, and the catch turns it
                                        // into an error toast.
                                        startActivityForResult(mRecognizerIntent, REQUEST_OK);
                                    } catch (Exception e) {
                                        eu_consent_Class.ShowErrorToast(NearByPlacesActivity.this, "Your device is not registered with TextToSpeech engine, please register through your device settings!");
                                    }
                                }

                                @Override
                                public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                                }

                            }).check();
                }
            });

            default_radius = StorePreferenceValue.getSearchRadius(StorePreferenceValue.RADIUS_SEARCH_KEY, NearByPlacesActivity.this);

            // Position indexes array_nearby_places. After message 1 that is the adapter's own
            // list, so row N maps to entry N.
            nearby_places_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Every string field is trimmed, so each must be non-null in the parsed entry.
                    // A null would throw inside the click handler.
                    MapHelper.selected_place_ID = array_nearby_places.get(position).place_id.trim();
                    MapHelper.selected_place_name = array_nearby_places.get(position).place_name.trim();
                    MapHelper.selected_place_address = array_nearby_places.get(position).place_address.trim();
                    MapHelper.selected_place_latitude = array_nearby_places.get(position).place_latitude.trim();
                    MapHelper.selected_place_longitude = array_nearby_places.get(position).place_longitude.trim();
                    MapHelper.selected_place_reference = array_nearby_places.get(position).place_reference.trim();
                    MapHelper.selected_place_icon_url = array_nearby_places.get(position).place_icon_url.trim();
                    MapHelper.selected_place_rating = array_nearby_places.get(position).place_rating.trim();

                    MapHelper.selected_place_is_open_now = array_nearby_places.get(position).place_is_open_now;
                    MapHelper.selected_place_open_now = array_nearby_places.get(position).place_open_now.trim();

                    MapHelper.selected_place_is_open_now = array_nearby_places.get(position).place_is_open_now;
                    MapHelper.selected_place_open_now = array_nearby_places.get(position).place_open_now.trim();

                    MapHelper.selected_place_photo_reference = array_nearby_places.get(position).place_photo_reference.trim();
                    // The bitmap is handed over as the same object, not trimmed or copied.
                    MapHelper.selected_place_photo_bitmap = array_nearby_places.get(position).place_photo_bitmap;

                    // The details screen gets no extras; it depends on the MapHelper fields set
                    // just above.
                    is_back = false;
                    PlaceDetailScreen();
                }
            });

            // The in-process recognizer's callbacks only log; the search runs on the result of the
            // speech screen, in onActivityResult.
            mRecognitionListener = new RecognitionListener() {
                @Override
                public void onReadyForSpeech(Bundle params) {
                }

                @Override
                public void onBeginningOfSpeech() {
                }

                @Override
                public void onRmsChanged(float rmsdB) {
                }

                @Override
                public void onBufferReceived(byte[] buffer) {
                }

                @Override
                public void onEndOfSpeech() {
                }

                @Override
                public void onError(int error) {
                }

                @Override
                public void onResults(Bundle results) {
                    // The bundle key is SpeechRecognizer.RESULTS_RECOGNITION. The value is only
                    // logged here.
                    Log.d("SPEECH RESULTS", ">>> onResults" + results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION));
                }

                @Override
                public void onPartialResults(Bundle partialResults) {
                }

                @Override
                public void onEvent(int eventType, Bundle params) {
                }
            };

        } catch (Exception e) {
            e.toString();
        }
    }

    Intent mRecognizerIntent;
    SpeechRecognizer mSpeechRecognizer;
    RecognitionListener mRecognitionListener;

    /**
     * Empties both result lists, builds the request URL from the current position and phrase,
     * shows the indicator and sends the request. Message 3 of data_handler calls it again with the
     * same inputs.
     */
    private void SearchNearbyPlaces() {
        array_nearby_places.clear();
        MapHelper.array_nearby_places.clear();
        // The list shown holds one of them, so it is told of the change at once.
        if (nearby_places_adapter != null) {
            nearby_places_adapter.notifyDataSetChanged();
        }

        // Example: current position 40.5,-74.2 and phrase "coffee shop" give
        // location=40.5,-74.2&radius=5000&name=coffee%20shop&sensor=true followed by the key
        // parameter.
        String p_loaction = "location=" + MapHelper.current_latitude + "," + MapHelper.current_longitude;
        // Encoded, so that spaces or an "&" in the phrase stay part of the name.
        String p_name = "&name=" + Uri.encode(MapHelper.search_place_name);
        String p_key = "&key=" + getResources().getString(R.string.geo_map_key);
        // The radius in the URL is fixed at 5000 metres.
        place_search_url = ("https://maps.googleapis.com/maps/api/place/nearbysearch/json?" + p_loaction + "&radius=5000" + p_name + "&sensor=true" + p_key).trim();

        Log.e("Place URL Distance :- ", place_search_url);
        // The indicator must show before the request goes out. Messages 1, 2 and 99 hide it;
        // message 3 repeats the search and shows it again.
        ShowProgressBar();
        VolleyProcess();
    }

    /**
     * Called both by the provider's updates and directly from onMapReady with the last known fix.
     */
    @Override
    public void onLocationChanged(Location location) {

        if (mGoogleMap != null) {
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();

            LatLng latLng = new LatLng(mLatitude, mLongitude);
            // moveCamera centres the map at once; animateCamera then eases the zoom to level 12.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(12));
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    @SuppressLint("MissingPermission")
    public void onMapReady(GoogleMap googleMap) {

        // From here on, onLocationChanged can move the camera.
        mGoogleMap = googleMap;

        // Needs location permission already granted when this runs; the platform throws
        // SecurityException otherwise. The lint warning is suppressed because no check is made
        // here.
        mGoogleMap.setMyLocationEnabled(true);
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // With the enabledOnly flag set to true, only a provider that is currently switched on can
        // be returned.
        String provider = locationManager.getBestProvider(new Criteria(), true);
        // With no location provider on, there is none: the map stays where it is.
        if (provider == null) {
            return;
        }
        Location l = locationManager.getLastKnownLocation(provider);
        // A null last-known fix is skipped, so the camera waits for the first update.
        if (l != null) {
            onLocationChanged(l);
        }

        // Updates come at most every 20000 ms, with no minimum distance. onDestroy removes them.
        locationManager.requestLocationUpdates(provider, 20000, 0, this);
    }

    public void ShowProgressBar() {
        av_loading_view.setVisibility(View.VISIBLE);
    }

    public void DismissProgressBar() {
        av_loading_view.setVisibility(View.GONE);
    }

    /**
     * Counts ZERO_RESULTS responses in a row. The first sets it to 1 and repeats the search; the
     * second (count 2 > 1) shows the no-data text and resets it to 0.
     */
    int zero_result_count = 0;

    /**
     * Created on the main thread as a field initializer, so handleMessage runs there. Codes: 1
     * results parsed, 2 no results, 3 repeat the search, 99 request failed or body unreadable.
     */
    private Handler data_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    if (place_result.length() > 0) {

                    } else {

                    }
                    break;
                case 1:
                    // Message 1 reads MapHelper.array_nearby_places, not all_places_list, so that
                    // list must be filled by the time this runs.
                    if (MapHelper.array_nearby_places.size() > 0) {
                        // After this, both fields refer to the same list object, so clearing
                        // either one in SearchNearbyPlaces empties the other as well.
                        array_nearby_places = MapHelper.array_nearby_places;
                        txt_no_data.setVisibility(View.GONE);
                        // A new adapter is made per result set, bound to the shared list.
                        nearby_places_adapter = new NearByPlacesAdapter(NearByPlacesActivity.this, R.layout.places_row, array_nearby_places);
                        nearby_places_list.setAdapter(nearby_places_adapter);
                    } else {
                        txt_no_data.setVisibility(View.VISIBLE);
                    }
                    DismissProgressBar();
                    break;
                // Hides the list, so rows from an earlier search disappear when a search finds
                // nothing.
                case 2:
                    txt_no_data.setVisibility(View.VISIBLE);
                    nearby_places_list.setVisibility(View.GONE);
                    DismissProgressBar();
                    break;
                // Repeats the search with the same phrase and position after the first
                // ZERO_RESULTS.
                case 3:
                    SearchNearbyPlaces();
                    break;

                // Only hides the indicator; the list and no-data text stay as they were.
                case 99:
                    DismissProgressBar();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Sends a GET for place_search_url. Volley delivers both listeners on the main thread, which
     * lets the response code touch views directly.
     */
    private void VolleyProcess() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                place_search_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(response);
                        } catch (Exception e) {
                            Log.e("JSON", e.toString());
                        }

                        // A body that is not JSON yields a null object; message 99 then hides the
                        // indicator.
                        if (jo == null) {
                            data_handler.sendMessage(data_handler.obtainMessage(99));
                            return;
                        }

                        try {
                            // If status or results is missing, the JSONException is only printed
                            // and no message is posted, so the indicator stays visible.
                            String s_results = jo.getString("status");
                            if (s_results.equalsIgnoreCase("ZERO_RESULTS")) {
                                Log.e("Zero Result :- ", "Zero Result comes...");

                                zero_result_count = zero_result_count + 1;

                                // Example: first ZERO_RESULTS makes the count 1 and posts 3
                                // (search again); a second in a row makes it 2, posts 2 and resets
                                // it to 0.
                                if (zero_result_count > 1) {
                                    data_handler.sendMessage(data_handler.obtainMessage(2));
                                    zero_result_count = 0;
                                } else
                                    data_handler.sendMessage(data_handler.obtainMessage(3));

                            } else {
                                JSONArray array_results = jo.getJSONArray("results");
                                if (array_results.length() > 0) {
                                    // Made visible before the handler fills the adapter.
                                    nearby_places_list.setVisibility(View.VISIBLE);
                                    NearbyPlaceJSONParser nearby_place_json_parser = new NearbyPlaceJSONParser();
                                    // The activity is passed into the parser; message 1 then reads
                                    // the list from MapHelper.
                                    all_places_list = nearby_place_json_parser.getPlaces(array_results, NearByPlacesActivity.this);
                                    data_handler.sendMessage(data_handler.obtainMessage(1));
                                } else {
                                    data_handler.sendMessage(data_handler.obtainMessage(2));
                                }

                                // When results is empty, all_places_list keeps its earlier value
                                // and that value is still copied.
                                MapHelper.all_places_list = all_places_list;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP error ends the same way as an unreadable body.
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }
        }) {
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The in-process recognizer is stopped whichever result came back. If none was created
        // yet, the NullPointerException is caught here.
        try {
            mSpeechRecognizer.stopListening();
            mSpeechRecognizer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a successful speech result starts a search. A cancel, or the Play services dialog's
        // code 10, does nothing.
        if ((requestCode == REQUEST_OK) && (resultCode == RESULT_OK)) {
            thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Takes the first entry, the recognizer's top match. An empty list would throw here.
            MapHelper.search_place_name = thingsYouSaid.get(0);
            SearchNearbyPlaces();
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Set before the consent step because DoConsentProcess receives it.
            activity = NearByPlacesActivity.this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Decision order: ads removed → hide the ad area; offline → hide; outside the EEA → load the
     * ad; in the EEA with consent stored → load; in the EEA without consent → run the consent
     * process. Every stored flag defaults to false.
     */
    private void AdMobConsent() {
        boolean removeAds = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!removeAds) {
            Boolean is_net_available = eu_consent_Class.isOnline(this);
            if (is_net_available) {
                Boolean user_in_eea = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (user_in_eea) {
                    Boolean consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (consent_set) {
                        LoadFBNativeBannerAd();
                    } else {
                        eu_consent_Class.DoConsentProcess(NearByPlacesActivity.this, activity);
                    }
                } else {
                    LoadFBNativeBannerAd();
                }
            } else {
                // The ad area is looked up here too, since LoadFBNativeBannerAd is the only other
                // place that sets fb_ad_layout.
                fb_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                fb_ad_layout.setVisibility(View.GONE);
            }
        } else {
            fb_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Ad state, rebuilt on every load: the inflated row, whether it is in the container yet, and
     * its AdChoices host.
     */
    LayoutInflater fb_inflater;
    @Nullable
    private NativeBannerAd fb_banner_ad;
    private boolean isAdViewAdded;
    private RelativeLayout mAdChoicesContainer;
    @Nullable
    private AdChoicesView mAdChoicesView;
    private LinearLayout mAdView;

    /**
     * Runs on each qualifying resume. It inflates a fresh ad row without attaching it (the
     * attachToRoot flag is false), so the row is shown only after its ad loads.
     */
    private void LoadFBNativeBannerAd() {
        fb_inflater = getLayoutInflater();
        fb_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        // A new ad view is added, with its own AdChoices icon, when its ad loads.
        isAdViewAdded = false;
        mAdChoicesView = null;

        mAdChoicesContainer = (RelativeLayout) mAdView.findViewById(R.id.ad_choices_container);
        // The ad of an earlier resume is let go before its replacement.
        if (fb_banner_ad != null) {
            fb_banner_ad.destroy();
        }
        // The placement id comes from eu_consent_Helper.fb_native_banner_id.
        fb_banner_ad = new NativeBannerAd(this, eu_consent_Helper.fb_native_banner_id);

        fb_banner_ad.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            // A failed load leaves whatever the ad area already held.
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // After onDestroy sets fb_banner_ad to null, a late callback also returns here.
                if (fb_banner_ad == null || fb_banner_ad != ad) {
                    // Race condition, load() called again before last ad was displayed
                    return;
                }
                // Each new ad view is added to the container once, in place of the one shown.
                if (!isAdViewAdded) {
                    isAdViewAdded = true;
                    // removeAllViews drops the earlier row, so the area holds one row at a time.
                    fb_ad_layout.removeAllViews();
                    fb_ad_layout.addView(mAdView);
                }

                // Unregister last ad
                fb_banner_ad.unregisterView();

                // Add the Ad choices icon
                if (mAdChoicesView == null) {
                    // AdChoices is created once per ad view and put at index 0 so it sits before
                    // any other child of its container.
                    mAdChoicesView = new AdChoicesView(NearByPlacesActivity.this, fb_banner_ad, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }

                // Create native UI using the ad metadata.
                NativeBannerInflateAd(fb_banner_ad, mAdView, NearByPlacesActivity.this);

                // Only logs which part was pressed on ACTION_DOWN. Returning false leaves the
                // touch to the ad's own click handling.
                fb_banner_ad.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            switch (v.getId()) {
                                case R.id.native_ad_call_to_action:
                                    Log.d("TAG_FB", "Call to action button clicked");
                                    break;
                                case R.id.native_icon_view:
                                    Log.d("TAG_FB", "Main image clicked");
                                    break;
                                default:
                                    Log.d("TAG_FB", "Other ad component clicked");
                            }
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // load the ad
        fb_banner_ad.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Fills the inflated row from the ad's metadata and registers it. The call-to-action is
     * INVISIBLE rather than GONE when absent, so the row keeps its layout.
     */
    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View root, Context context) {

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = (TextView) root.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = (TextView) root.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = (TextView) root.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = (AdIconView) root.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) root.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);

        // Register the CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(root, nativeAdIconView, clickableViews);
    }

    @Override
    public void onDestroy() {
        // The ad is nulled so that any callback still pending fails the check in onAdLoaded.
        if (fb_banner_ad != null) {
            fb_banner_ad.unregisterView();
            fb_banner_ad = null;
        }
        // Location updates, the last recognizer and the static references end with the screen.
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.destroy();
        }
        activity = null;
        nearby_place_activity = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first; BackScreen then calls finish.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        finish();
    }


    private void PlaceDetailScreen() {
        // No extras are passed; the selection travels through the MapHelper static fields set in
        // the row click handler.
        Intent intent = new Intent(NearByPlacesActivity.this, PlaceDetailsActivity.class);
        startActivity(intent);
    }
}
