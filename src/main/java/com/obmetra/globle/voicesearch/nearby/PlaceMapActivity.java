/*
 * Shows one selected place on a Google map, with a native banner ad. onCreate copies the place's
 * coordinates, name and address from MapHelper's static fields and, when Google Play services are
 * available, requests the map asynchronously. onMapReady then turns on the my-location layer, and
 * SetUpMap adds a titled marker and animates the camera to it. Each onResume stores this instance
 * in the static activity field and runs the ad path, which hides ad_layout, starts the consent
 * flow or loads a new banner whose listener swaps its view into ad_layout. onDestroy unregisters
 * the ad and clears both static references.
 */
package com.obmetra.globle.voicesearch.nearby;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obmetra.globle.voicesearch.R;
import com.obmetra.globle.voicesearch.eu_consent_Class;
import com.obmetra.globle.voicesearch.eu_consent_Helper;

import java.util.ArrayList;
import java.util.List;

public class PlaceMapActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Null until onMapReady. SetUpMap depends on it, which is why it is called only from there.
     */
    GoogleMap mGoogleMap;
    /**
     * Filled in setview. If parsing fails they keep 0 and empty, but the map is then never
     * requested, so SetUpMap does not run.
     */
    double place_latitude = 0, place_longitude = 0;
    String place_name = "", place_address = "";
    SupportMapFragment mapFragment;
    Typeface font_type;
    /**
     * Both static references are reassigned to the newest instance: activity on each resume,
     * place_map_activity on create. Both are cleared at destroy.
     */
    public static Activity activity;
    public static Activity place_map_activity;

    LayoutInflater fb_inflater;
    /**
     * The ad container. It is hidden when ads are removed or the device is offline, and it is
     * emptied and given mAdView when an ad loads.
     */
    private RelativeLayout fb_ad_layout;
    @Nullable
    private NativeBannerAd fb_banner_ad;
    private LinearLayout mAdView;
    private RelativeLayout mAdChoicesContainer;
    @Nullable
    private AdChoicesView mAdChoicesView;
    /**
     * Whether mAdView has been placed in fb_ad_layout. It is reset with each new mAdView so that
     * the fresh view is added on its first load.
     */
    private boolean isAdViewAdded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    private void setview() {
        try {
            // The layout must be set first, because the map fragment and ad_layout are looked up
            // in it.
            setContentView(R.layout.activity_place_map);
            place_map_activity =PlaceMapActivity.this;
            font_type = Typeface.createFromAsset(getAssets(), eu_consent_Helper.roboto_font_path);
            // Parses the selected place's coordinates from strings. A null or non-numeric value
            // throws, and the catch then skips everything after it, including the map request.
            place_latitude = Double.parseDouble(MapHelper.selected_place_latitude);
            place_longitude = Double.parseDouble(MapHelper.selected_place_longitude);
            place_name = MapHelper.selected_place_name;
            place_address = MapHelper.selected_place_address;

            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
            // Any status other than SUCCESS shows the platform's error dialog, where one exists
            // for that status, and no map is requested.
            if (status != ConnectionResult.SUCCESS) {
                int requestCode = 10;
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
                // Some statuses have no dialog.
                if (dialog != null) {
                    dialog.show();
                }

            } else // Google Play Services are available
            {
                FragmentManager fm = getSupportFragmentManager();
                mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.placemap_map);
                // The map arrives later through this activity's onMapReady.
                mapFragment.getMapAsync(this);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onMapReady(GoogleMap gMap) {
        mGoogleMap = gMap;
        mGoogleMap.setMyLocationEnabled(true); // false to disable
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Creating a criteria object to retrieve provider
        Criteria criteria = new Criteria();
        // Getting the name of the best provider
        String provider = locationManager.getBestProvider(criteria, true);

        // Getting the last known location, when a location provider is on
        if (provider != null) {
            locationManager.getLastKnownLocation(provider);
        }
        // Runs only after mGoogleMap is set, so SetUpMap can draw on it.
        SetUpMap();
    }

    private void SetUpMap() {
        try {
            MarkerOptions currMarkerOptions = new MarkerOptions();
            LatLng currLatLng = new LatLng(place_latitude, place_longitude);
            currMarkerOptions.position(currLatLng);
            // Example: the name "Central Library" and the address "5 High St" give the marker
            // title "Central Library - 5 High St".
            currMarkerOptions.title(place_name + " - " + place_address);

            Marker marker = mGoogleMap.addMarker(currMarkerOptions);

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(marker.getPosition());

            // Moving the camera to the selected place
            CameraPosition cameraPosition = new CameraPosition.Builder().target(currLatLng).zoom(MapHelper.map_zoom_value).build();
            // The zoom level is read from MapHelper.map_zoom_value when the map becomes ready.
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public void onResume() {
        try
        {
            super.onResume();
            // Set before AdMobConsent, which passes this static field to isOnline and
            // DoConsentProcess.
            activity = this;
            AdMobConsent();
        } catch (Exception e)
        {
            e.toString();
        }
    }
    private void AdMobConsent()
    {
        // Order of decisions: a stored REMOVE_ADS flag or no network hides the ad area. Otherwise
        // an EEA user without ADS_CONSENT_SET goes through the consent process, and every other
        // user gets an ad. Example: online, with EEA_USER true and ADS_CONSENT_SET false, calls
        // DoConsentProcess and loads no ad on this resume.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
        {
            if (eu_consent_Class.isOnline(activity))
            {
                // An unset flag reads as false, so a user never marked as EEA takes the direct ad
                // path.
                if (FastSave.getInstance().getBoolean("EEA_USER", false))
                {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false))
                    {
                        LoadFBNativeBannerAd();
                    }
                    else
                    {
                        eu_consent_Class.DoConsentProcess(activity, PlaceMapActivity.this);
                    }
                }
                else
                {
                    LoadFBNativeBannerAd();
                }
            }
            else
            {
                fb_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                fb_ad_layout.setVisibility(View.GONE);
            }
        }
        else
        {
            fb_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
        }
    }
    /**
     * Runs on every resume and replaces fb_banner_ad each time. The identity check in
     * onAdLoaded then ignores callbacks from older ads.
     */
    private void LoadFBNativeBannerAd()
    {
        fb_inflater = getLayoutInflater();
        fb_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);

        // Inflated with attachToRoot false, so the new view is not shown until onAdLoaded adds it.
        // The view shown before stays in place until then.
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        // A new ad view is added, with its own AdChoices icon, when its ad loads.
        isAdViewAdded = false;
        mAdChoicesView = null;

        // The AdChoices icon for this ad goes into this container inside the new view.
        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);

        // The ad of an earlier resume is let go before its replacement.
        if (fb_banner_ad != null) {
            fb_banner_ad.destroy();
        }
        fb_banner_ad = new NativeBannerAd(this, eu_consent_Helper.fb_native_banner_id);
        fb_banner_ad.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignore any ad other than the current one
                if (fb_banner_ad == null || fb_banner_ad != ad) {
                    // Reached after onDestroy, when fb_banner_ad is null, or when a newer request
                    // has replaced the ad that just loaded.
                    return;
                }
                // Add the ad view to the activity layout once, in place of the one shown
                if (!isAdViewAdded)
                {
                    isAdViewAdded = true;
                    // Removing every child first leaves ad_layout holding only the new view,
                    // whatever it held before.
                    fb_ad_layout.removeAllViews();
                    fb_ad_layout.addView(mAdView);
                }

                // Unregister last ad
                fb_banner_ad.unregisterView();

                // Add the Ad Choices icon
                if (mAdChoicesView == null)
                {
                    // Created once for each mAdView and inserted at index 0 of its container,
                    // ahead of anything already there.
                    mAdChoicesView = new AdChoicesView(PlaceMapActivity.this, fb_banner_ad, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }

                // Inflate Native Banner Ad into Container
                NativeBannerInflateAd(fb_banner_ad, mAdView, PlaceMapActivity.this);

                // Log touches on the ad components
                fb_banner_ad.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only the initial press is logged. v is the touched ad component,
                        // identified by its id.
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
                        // Returning false leaves the touch unconsumed, so the ad's own click
                        // handling still runs.
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Request an ad
        fb_banner_ad.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }
    /**
     * Fills the ad view from the loaded ad's texts and registers it. Only the call-to-action
     * button is passed as clickable, and nativeAdIcon is given as the icon view.
     */
    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View adView, Context context) {
        // Create native UI using the ad metadata
        TextView adTitle = adView.findViewById(R.id.native_ad_title);
        TextView adSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE, unlike GONE, keeps the button's space, so the layout does not shift when an
        // ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        // Set the Text
        adTitle.setText(nativeBannerAd.getAdvertiserName());
        adSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);

        // Register the CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(
                adView,
                nativeAdIcon,
                clickableViews);
    }
    @Override
    public void onDestroy() {
        // Unregistering releases the ad's hold on mAdView, and setting the field to null makes any
        // later onAdLoaded return early.
        if (fb_banner_ad != null) {
            fb_banner_ad.unregisterView();
            fb_banner_ad = null;
        }
        // The static references end with the screen.
        activity = null;
        place_map_activity = null;
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }
    private void BackScreen()
    {
        finish();
    }
}
