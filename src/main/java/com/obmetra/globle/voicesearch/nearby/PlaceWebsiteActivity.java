/*
 * Shows the website of a place chosen elsewhere, reading its name and URL from static fields in
 * MapHelper and loading the URL in a WebView. A loading indicator is shown at the end of setup and
 * on each page start, and hidden when a page finishes, through the inner WebViewClient subclass.
 * On each resume it checks whether ads are removed, whether the device is online and the stored
 * EEA and consent flags. If ads are on, the device is online, and the user is in the EEA without
 * consent set, it starts the consent process. The activity publishes itself in a static field for
 * that call and clears the field in onDestroy.
 */
package com.obmetra.globle.voicesearch.nearby;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.appizona.yehiahd.fastsave.FastSave;
import com.wang.avi.AVLoadingIndicatorView;
import com.obmetra.globle.voicesearch.R;
import com.obmetra.globle.voicesearch.eu_consent_Class;
import com.obmetra.globle.voicesearch.eu_consent_Helper;

public class PlaceWebsiteActivity extends AppCompatActivity {
    String TAG = "PlaceWebsiteActivity ::";
    Typeface font_type;
    AVLoadingIndicatorView av_loading_view;

    String place_name = "";
    String place_web_url = "";

    WebView place_webView;

    /**
     * Set in setview and passed to the consent process; onDestroy resets it to null.
     */
    public static Activity place_website_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    private void setview() {
        setContentView(R.layout.activity_place_website);

        font_type = Typeface.createFromAsset(getAssets(), eu_consent_Helper.roboto_font_path);
        place_website_activity = PlaceWebsiteActivity.this;

        av_loading_view = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
        av_loading_view.setVisibility(View.GONE);

        place_name = MapHelper.selected_place_name;
        place_web_url = MapHelper.selected_place_web_url;

        place_webView = (WebView) findViewById(R.id.placeweb_webView);
        // A plain WebViewClient keeps navigation inside this WebView. It is replaced by
        // MyWebViewClient when a URL is present.
        place_webView.setWebViewClient(new WebViewClient());
        final WebSettings webSettings = place_webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setLightTouchEnabled(true);
        webSettings.setSupportZoom(true);
        // setDisplayZoomControls exists only from API 11, and the check skips it on older
        // versions. Combined with built-in zoom below, this allows pinch zoom without the
        // on-screen zoom buttons.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            webSettings.setDisplayZoomControls(false);
        }
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);

        Log.e("Website URL :: ", place_web_url);

        // With an empty URL nothing is loaded, so no page callbacks arrive to hide the indicator
        // shown below.
        if (place_web_url.length() > 0) {
            place_webView.setWebViewClient(new MyWebViewClient());
            CookieManager.getInstance().setAcceptCookie(true);
            place_webView.setKeepScreenOn(true);
            // The page starts at 150 percent scale.
            place_webView.setInitialScale(150);
            place_webView.loadUrl(place_web_url);
        }

        // Shown after loadUrl is called; onPageStarted shows it again and onPageFinished hides it.
        ShowProgressBar();
    }

    public void ShowProgressBar() {
        av_loading_view.setVisibility(View.VISIBLE);
    }

    public void DismissProgressBar() {
        av_loading_view.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the consent check repeats each time the screen comes back.
        AdMobConsent();
    }

    private void AdMobConsent() {
        // All three flags default to false: ads shown, user not in the EEA, consent not yet set.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {

            if (eu_consent_Class.isOnline(this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER", false)
                        && !FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {

                    // Should display consent form
                    eu_consent_Class.DoConsentProcess(PlaceWebsiteActivity.this, place_website_activity);

                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The static reference ends with the screen.
        place_website_activity = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        finish();
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e(TAG, "Loading Page start...");
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e(TAG, "Loading Page finish...");
            DismissProgressBar();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            ShowProgressBar();
        }
    }
}
