/*
 * Screen that turns a spoken phrase into opening an installed app or a YouTube page, and shows a
 * native banner ad. Tapping the launch button asks for RECORD_AUDIO through TedPermission. When it
 * is granted, both an in-process SpeechRecognizer and the system recognizer activity start, and
 * onActivityResult stops the first and acts on the lowercased top result. Phrases containing
 * "youtube" open the site or a search. Other phrases are matched against installed app labels, the
 * matching package names are kept in vct_pkg and listed, and tapping a row launches the app whose
 * launcher label equals that row's name. Each onResume reads stored FastSave flags and checks
 * connectivity, then loads the ad, starts the consent process or hides the ad area.
 */
package com.obmetra.globle.voicesearch.application;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.annotation.Nullable;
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

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.rodolfonavalon.shaperipplelibrary.ShapeRipple;
import com.rodolfonavalon.shaperipplelibrary.model.Circle;
import com.obmetra.globle.voicesearch.R;
import com.obmetra.globle.voicesearch.eu_consent_Class;
import com.obmetra.globle.voicesearch.eu_consent_Helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AppActivity extends Activity {

    private RelativeLayout fb_ad_layout;
    /**
     * The banner ad currently in use. It is replaced on each load and set to null in onDestroy,
     * and the load callback compares against it.
     */
    @Nullable
    private NativeBannerAd fb_banner_ad;
    LayoutInflater fb_inflater;
    private LinearLayout mAdView;
    private RelativeLayout mAdChoicesContainer;
    @Nullable
    private AdChoicesView mAdChoicesView;
    /**
     * Whether the newly inflated mAdView has been attached to fb_ad_layout. It is reset to false
     * on every load.
     */
    private boolean isAdViewAdded;

    /**
     * app_activity is set in onCreate and activity in onResume, and both are cleared in onDestroy;
     * activity is passed to the consent process.
     */
    public static Activity activity, app_activity;
    List<AppList> installedApps;
    ListView appList;
    ImageView launchAppBtn;
    /**
     * Request code for the recognizer activity; onActivityResult acts only on results that carry
     * it.
     */
    int REQUEST_OK = 1;
    Intent mRecognizerIntent;
    SpeechRecognizer mSpeechRecognizer;
    RecognitionListener mRecognitionListener;
    /**
     * Candidate transcripts from the last recognizer result; only index 0 is read.
     */
    ArrayList<String> thingsYouSaid;
    /**
     * Package names matched by the last spoken phrase, in installed-package order. List rows map
     * to it by position through getAppsOfPackages.
     */
    Vector<String> vct_pkg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_app);

            app_activity =this;
            launchAppBtn = findViewById(R.id.btn_launch_app);
            appList = findViewById(R.id.main_list);
            // Holds only non-system apps as label and icon pairs. The visible list is filled from
            // vct_pkg, not from this.
            installedApps = getInstalledApps();
            appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rebuilds the row data from vct_pkg the same way the adapter was built, so
                    // position lines up with the tapped row. The label is passed on, not the
                    // package name.
                    String app_name = getAppsOfPackages(vct_pkg).get(position).getName();
                    runApp(app_name);
                }
            });
            ShapeRipple shapeRipple = findViewById(R.id.ripple);
            Circle circle = new Circle();
            shapeRipple.setRippleShape(circle);
            // Three circles ripple, and each cycle lasts 2000 ms.
            shapeRipple.setRippleDuration(2000);
            shapeRipple.setRippleCount(3);
            shapeRipple.setRippleColor(getResources().getColor(R.color.colorPrimaryDark));
            // Created here, before any spoken result can reach openFromInstalledApp, which clears
            // and fills it.
            vct_pkg = new Vector<>();

            launchAppBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("click", "click");
                    // The runtime permission check runs on every click; a denial does nothing.
                    TedPermission.with(AppActivity.this)
                            .setPermissions(Manifest.permission.RECORD_AUDIO)
                            .setPermissionListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted() {

                                    // A new recognizer is created on every grant, and the one
                                    // before it is destroyed. mRecognitionListener is assigned
                                    // later in onCreate, but before any click can reach here.
                                    if (mSpeechRecognizer != null) {
                                        mSpeechRecognizer.destroy();
                                    }
                                    mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
                                    mSpeechRecognizer.setRecognitionListener(mRecognitionListener);
                                    mRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                                    mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en_US" );
                                    mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
                                    // Listening starts here and also in the recognizer activity
                                    // launched next; onActivityResult stops and cancels this one.
                                    mSpeechRecognizer.startListening(mRecognizerIntent);

                                    try {
                                        // The result arrives in onActivityResult under REQUEST_OK.
                                        // If no activity can handle the intent, an error toast is
                                        // shown instead.
                                        startActivityForResult(mRecognizerIntent, REQUEST_OK);
                                    } catch (Exception exception) {
                                        eu_consent_Class.ShowErrorToast(AppActivity.this, "Your device is not registered with TextToSpeech engine, please register through your device settings!");
                                    }
                                }

                                @Override
                                public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                }
                            })
                            .check();
                }
            });

            // Only onResults does anything, and it only logs. Opening apps is driven by
            // onActivityResult, not by this listener.
            mRecognitionListener = new RecognitionListener() {
                @Override
                public void onBeginningOfSpeech() {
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
                public void onEvent(int eventType, Bundle params) {

                }

                @Override
                public void onPartialResults(Bundle partialResults) {

                }

                @Override
                public void onReadyForSpeech(Bundle params) {

                }

                @Override
                public void onRmsChanged(float rmsdB) {

                }

                @Override
                public void onResults(Bundle results) {
                    Log.d("SPEECH RESULTS", ">>> " + "onResults" + results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).toString());
                    Log.e("Stringresult", "" + results.toString());
                }

            };
        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Walks every installed package, skips system ones, and loads the label and icon of each
     * remaining one in the order the package manager returns them.
     */
    private List<AppList> getInstalledApps() {
        List<AppList> res = new ArrayList<>();
        List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if (!isSystemPackage(p)) {
                String appName = p.applicationInfo.loadLabel(getPackageManager()).toString();
                Drawable icon = p.applicationInfo.loadIcon(getPackageManager());
                res.add(new AppList(appName, icon));
            }
        }
        return res;
    }

    private boolean isSystemPackage(PackageInfo pkgInfo) {
        // True when the FLAG_SYSTEM bit is set in the app's flags.
        return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ? true : false;
    }

    private boolean isSystemPackage1(PackageInfo pkgInfo) {
        return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ? true : false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Stops and cancels the in-process recognizer. Any exception, such as a null
            // recognizer, is printed and the result is still handled.
            mSpeechRecognizer.stopListening();
            mSpeechRecognizer.cancel();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Cancelled results and other request codes are ignored.
        if (requestCode == REQUEST_OK && resultCode == Activity.RESULT_OK) {
            thingsYouSaid = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only the first candidate is used, lowercased so it compares with the lowercased
            // labels. For example, "Open YouTube" becomes "open youtube" and takes the YouTube
            // branch.
            String str = thingsYouSaid.get(0).toLowerCase();
            if (str.contains("youtube")) {
                youtube(str);
            } else {
                openFromInstalledApp(str);
            }
        }
    }

    /**
     * Queries launcher activities and launches the package of the first one whose label equals
     * app_name exactly, case included. With no match nothing happens.
     */
    public void runApp(String app_name) {
        app_name.replaceAll(" ", "").trim();
        // ACTION_MAIN plus CATEGORY_LAUNCHER limits the query to app entry points shown in a
        // launcher.
        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        final List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : pkgAppsList) {
            if (resolveInfo.loadLabel(getPackageManager()).equals(app_name)) {
                startActivity(getPackageManager().getLaunchIntentForPackage(resolveInfo.activityInfo.applicationInfo.packageName));
                return;
            }
        }

    }

    private void youtube(String str) {
        // Phrases of at most 12 characters, such as "youtube" (7) or "open youtube" (12), open the
        // home page.
        if (str.length() <= 12) {
            str = "http://www.youtube.com";
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(str));
            startActivity(intent);
        } else {
            // Longer phrases have every "youtube" and "open" removed, and the rest is appended as
            // the query. For example, "open youtube music" becomes "open  music" and then "
            // music".
            str = "https://www.youtube.com/results?search_query="
                    + str.replaceAll("youtube", "").replaceAll("open", "");

            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(str));
            startActivity(intent);
        }
    }

    /**
     * Matches the phrase against the labels of all installed apps, system apps included. It then
     * fills vct_pkg and shows the matches, or hides the list, shows the hint and reports an error
     * toast.
     */
    private void openFromInstalledApp(String str) {
        Log.e("abcd0", "" + str);
        // Each new result replaces the previous match set.
        vct_pkg.clear();
        final List<PackageInfo> packages = getPackageManager()
                .getInstalledPackages(0);
        ArrayList<PojoAppName> installed_app_list = new ArrayList<>();
        ArrayList<String> installed_app_labels = new ArrayList<>();
        for (PackageInfo packageInfo : packages) {

            // Labels are lowercased and trimmed so they compare with the lowercased phrase.
            installed_app_labels.add(packageInfo.applicationInfo
                    .loadLabel(getPackageManager()).toString()
                    .toLowerCase().trim());
            Log.e("abcd1", "" + packageInfo.applicationInfo
                    .loadLabel(getPackageManager()).toString()
                    .toLowerCase().trim());

            // Label and package name are kept together so a label match yields its package.
            PojoAppName pojoAppName = new PojoAppName();
            pojoAppName.setAppName(packageInfo.applicationInfo
                    .loadLabel(getPackageManager()).toString()
                    .toLowerCase().trim());

            Log.e("abcd2", "" + packageInfo.applicationInfo
                    .loadLabel(getPackageManager()).toString()
                    .toLowerCase().trim());

            pojoAppName.setPackagename(packageInfo.packageName);
            Log.e("abcd3", "" + packageInfo.packageName);
            installed_app_list.add(pojoAppName);
        }

        // Listing needs an exact label match first, either as spoken or with spaces removed. For
        // example, "note pad" becomes "notepad" and matches a label "notepad".
        if (installed_app_labels.contains(str.trim()) || installed_app_labels.contains(str.replaceAll(" ", "").trim())) {
            for (int j = 0; j < installed_app_list.size(); j++) {
                // Substring match, as spoken or without spaces, so one phrase can list several
                // packages.
                if (installed_app_list.get(j).getAppName().contains(str.trim())
                        || installed_app_list.get(j).getAppName().contains(str.replaceAll(" ", "").trim())) {
                    Log.e("abcd4", "" + str.trim());
                    vct_pkg.add(installed_app_list.get(j).getPackagename());
                }
            }
            appList.setVisibility(View.VISIBLE);
            TextView txt_hint = findViewById(R.id.txt_hint);
            // The hint shows only when no package was collected.
            if (vct_pkg.size() == 0)
                txt_hint.setVisibility(View.VISIBLE);
            else
                txt_hint.setVisibility(View.GONE);
            // Rows follow vct_pkg order, which is the same order the click listener rebuilds.
            AppAdapter customAdapter = new AppAdapter(AppActivity.this, getAppsOfPackages(vct_pkg));
            appList.setAdapter(customAdapter);
        } else {
            appList.setVisibility(View.GONE);
            TextView txt_hint = findViewById(R.id.txt_hint);
            txt_hint.setVisibility(View.VISIBLE);
            eu_consent_Class.ShowErrorToast(this, "Application not installed!");
        }
    }

    /**
     * For each package name, rescans all installed packages and adds the one with that exact name
     * as a label and icon pair. A name no longer installed adds no row, and the output keeps the
     * input order.
     */
    private List<AppList> getAppsOfPackages(Vector<String> vct_pkg) {
        List<AppList> res = new ArrayList<>();

        for (int i = 0; i < vct_pkg.size(); i++) {
            Log.e("package12345", "" + vct_pkg.get(i));
            List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
            for (int j = 0; j < packs.size(); j++) {
                PackageInfo p = packs.get(j);
                if (p.packageName.equals(vct_pkg.get(i))) {
                    String appName = p.applicationInfo.loadLabel(getPackageManager()).toString();
                    Drawable icon = p.applicationInfo.loadIcon(getPackageManager());
                    res.add(new AppList(appName, icon));
                }
            }
        }
        return res;
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // activity is reassigned on every resume, before the consent step that receives it.
            activity = this;
            AdMobConsent();
        } catch (Exception ex) {
            ex.toString();
        }
    }


    /**
     * Runs on each resume, and an unset flag reads as false. If ads are removed or the device is
     * offline, the ad area is hidden. An EEA user without stored consent starts the consent
     * process; otherwise the banner loads.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (eu_consent_Class.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        LoadFBNativeBannerAd();
                    } else {
                        eu_consent_Class.DoConsentProcess(AppActivity.this, activity);
                    }
                } else {
                    LoadFBNativeBannerAd();
                }
            } else {
                fb_ad_layout = findViewById(R.id.ad_layout);
                fb_ad_layout.setVisibility(View.GONE);
            }
        } else {
            fb_ad_layout = findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadFBNativeBannerAd() {
        fb_inflater = getLayoutInflater();
        fb_ad_layout = findViewById(R.id.ad_layout);
        // Inflated with fb_ad_layout for its layout parameters but not attached; attaching waits
        // for onAdLoaded.
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        // A new ad view is added, with its own AdChoices icon, when its ad loads.
        isAdViewAdded = false;
        mAdChoicesView = null;
        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);
        // The ad of an earlier resume is let go before its replacement.
        if (fb_banner_ad != null) {
            fb_banner_ad.destroy();
        }
        fb_banner_ad = new NativeBannerAd(AppActivity.this, eu_consent_Helper.fb_native_banner_id);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Callbacks from an ad that was replaced by a later load, or released, are
                // ignored.
                if (fb_banner_ad == null || fb_banner_ad != ad) {
                    return;
                }
                // Each new ad view is attached once, in place of the one shown.
                if (!isAdViewAdded) {
                    isAdViewAdded = true;
                    fb_ad_layout.removeAllViews();
                    fb_ad_layout.addView(mAdView);
                }
                // Clears any earlier registration before NativeBannerInflateAd registers the views
                // again.
                fb_banner_ad.unregisterView();
                // The AdChoices badge is created once per ad view and placed first in its
                // container.
                if (mAdChoicesView == null) {
                    mAdChoicesView = new AdChoicesView(AppActivity.this, fb_banner_ad, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }

                NativeBannerInflateAd(fb_banner_ad, mAdView, AppActivity.this);
                // The touch listener only logs which part was pressed. Returning false leaves the
                // touch to the ad's own click handling.
                fb_banner_ad.setOnTouchListener(
                        new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    int viewID = v.getId();
                                    if (viewID == R.id.native_ad_call_to_action) {
                                        Log.d("TAG_FB", "Call to action button clicked");
                                    } else if (viewID == R.id.native_icon_view) {
                                        Log.d("TAG_FB", "Main image clicked");
                                    } else {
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


        };

        fb_banner_ad.setAdListener(nativeAdListener);
        // The listener is set first so the load's callbacks reach it. MediaCacheFlag.ALL asks for
        // all ad media to be cached.
        fb_banner_ad.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Fills the title, social context, sponsored label and call-to-action of the inflated unit
     * from the ad, then registers the unit for interaction.
     */
    private void NativeBannerInflateAd(
            NativeBannerAd nativeBannerAd, View view, Context context) {
        // Create native UI using the ad metadata.

        TextView nativeAdTitle = view.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = view.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = view.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = view.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = view.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the call-to-action button is in the clickable list; the icon view is passed to
        // registration separately.
        clickableViews.add(nativeAdCallToAction);

        // Register the CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(view, nativeAdIconView, clickableViews);
    }

    @Override
    public void onDestroy() {
        // Unregisters the ad views and drops the reference, then releases the speech recognizer.
        if (fb_banner_ad != null) {
            fb_banner_ad.unregisterView();
            fb_banner_ad = null;
        }
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.destroy();
        }
        // The static references end with the screen.
        activity = null;
        app_activity = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then BackScreen calls finish.
        super.onBackPressed();
        BackScreen();
    }


    private void BackScreen() {
        finish();
    }
}
