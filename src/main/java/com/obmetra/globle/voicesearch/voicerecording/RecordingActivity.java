/*
 * Runs the voice-recording screen. The record button starts or stops `RecordingService` and keeps
 * the chronometer, the cradle animation and the status text in step with it. The pause button only
 * freezes and resumes the on-screen timer and animation; nothing is sent to the service. Each
 * resume loads an AdMob interstitial and a Facebook native banner, unless the `REMOVE_ADS` flag is
 * set, the device is offline, or EEA consent has not been given. Leaving the screen goes through a
 * confirmation dialog. The dialog stops any running recording, then shows the interstitial if one
 * is loaded, and finishes the activity after it closes or at once.
 */
package com.obmetra.globle.voicesearch.voicerecording;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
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
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obmetra.globle.voicesearch.R;
import com.obmetra.globle.voicesearch.eu_consent_Class;
import com.obmetra.globle.voicesearch.eu_consent_Helper;
import com.obmetra.globle.voicesearch.newtonloading.CradleBall;
import com.obmetra.globle.voicesearch.newtonloading.NewtonCradleLoading;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordingActivity extends Activity {
    @Nullable
    private NativeBannerAd fb_banner_ad;
    private LinearLayout mAdView;
    @Nullable
    private AdChoicesView mAdChoicesView;
    private RelativeLayout mAdChoicesContainer;
    private boolean isAdViewAdded;
    private RelativeLayout fb_ad_layout;
    private FloatingActionButton mRecordButton = null;
    private Button mPauseButton = null;
    private TextView mRecordingPrompt;
    private int mRecordPromptCount = 0;
    /**
     * Flipped before onRecord() reads it, so it is true while recording. The exit dialog reads it
     * to decide whether the service must be stopped.
     */
    private boolean mStartRecording = false;
    private boolean mPauseRecording = true;
    private Chronometer mChronometer = null;
    long timeWhenPaused = 0;
    EditText desc_txt;
    /**
     * Static handle to the live instance, set in `onCreate` and cleared in `onDestroy`; code
     * elsewhere can reach this screen through it while it exists.
     */
    public static Activity recording_activity;
    /**
     * Set on each resume and passed as the activity argument to the consent process.
     */
    Activity activity = null;
    AdRequest interstitial_adRequest;
    InterstitialAd admob_interstitial;
    CradleBall cradleBallOne;
    LayoutInflater fb_inflater;
    private NewtonCradleLoading newtonCradleLoading;
    Intent intent;

    @Override
    protected void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
            setContentView(R.layout.activity_recording);
            // Must be set before anything else can fail, so the static reference is valid even if
            // a later view lookup throws into the catch.
            recording_activity = RecordingActivity.this;
            cradleBallOne = new CradleBall(this);
            mChronometer = findViewById(R.id.chronometer);
            mRecordingPrompt = findViewById(R.id.recording_status_text);
            mRecordButton = findViewById(R.id.btnRecord);
            newtonCradleLoading = findViewById(R.id.newton_cradle_loading);
            desc_txt = findViewById(R.id.note_txt);
            newtonCradleLoading.setLoadingColor(getResources().getColor(R.color.colorAccent));
            mRecordButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The flag is flipped before the call, so a click while idle passes true and
                    // starts recording, and a second click passes false and stops it.
                    mStartRecording = !mStartRecording;
                    onRecord(mStartRecording);
                }
            });

            mPauseButton = findViewById(R.id.btnPause);
            mPauseButton.setVisibility(View.GONE);

            mPauseButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // `mPauseRecording` starts true, so the first click pauses. It is flipped
                    // after the call, making the next click resume; `onRecord` resets it to true
                    // when a recording stops.
                    onPauseRecord(mPauseRecording);
                    mPauseRecording = !mPauseRecording;
                }
            });
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * On Record Button click ..
     */
    private void onRecord(boolean start) {
        // A new intent is built on every call. `startService` and `stopService` identify the
        // service by its component, so the stop call works even though it uses a different intent
        // object from the start call.
        intent = new Intent(RecordingActivity.this, RecordingService.class);
        if (start) {
            // *** to start recording ***
            mRecordButton.setImageResource(R.drawable.ic_media_stop);
            newtonCradleLoading.start();
            mPauseButton.setVisibility(View.VISIBLE);
            eu_consent_Class.ShowSuccessToast(RecordingActivity.this, "Recording Start!");
            File folder = new File(Environment.getExternalStorageDirectory()
                    + "/VoiceNote");
            // The result of `mkdir` is not checked, so recording goes ahead even if the folder
            // could not be created.
            if (!folder.exists()) {
                folder.mkdir();
            }
            // Setting the base to now makes the chronometer count from 0:00.
            mChronometer.setBase(SystemClock.elapsedRealtime());
            mChronometer.start();
            mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                public void onChronometerTick(Chronometer chronometer) {

                    // The prompt cycles through one, two and three trailing dots, one step per
                    // tick. At 2 the count is set to -1 so that the increment below brings it back
                    // to 0.
                    if (mRecordPromptCount == 0) {
                        mRecordingPrompt.setText(Html.fromHtml("Recording.." + "<font color='#EF4237'>" + "." + "</font>"));
                    } else if (mRecordPromptCount == 1) {
                        mRecordingPrompt.setText(Html.fromHtml("Recording.." + "<font color='#FADB36'>" + ".." + "</font>"));
                    } else if (mRecordPromptCount == 2) {
                        mRecordingPrompt.setText(Html.fromHtml("Recording.." + "<font color='#56B15A'>" + "..." + "</font>"));

                        mRecordPromptCount = -1;
                    }

                    mRecordPromptCount++;
                }
            });
            startService(intent);
            //keep screen on while recording
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The first dot is shown right away, rather than a second later at the first tick. The
            // increment then makes that first tick show two dots.
            mRecordingPrompt.setText(Html.fromHtml("Recording.." + "<font color='#EF4237'>" + "." + "</font>"));
            mRecordPromptCount++;
        } else {
            mRecordButton.setImageResource(R.drawable.ic_mic_white_36dp);
            newtonCradleLoading.stop();
            mPauseButton.setVisibility(View.GONE);
            mChronometer.stop();
            // The base is reset so the chronometer reads 0:00 while idle. Clearing
            // `timeWhenPaused` keeps an old pause offset from leaking into the next recording.
            mChronometer.setBase(SystemClock.elapsedRealtime());
            timeWhenPaused = 0;
            mPauseRecording = true;
            mRecordingPrompt.setText("Tap the button to start recording");
            // The typed note is copied into the shared static field before the service is stopped,
            // and the input is then cleared for the next recording.
            VoiceHelper.desc_txt = desc_txt.getText().toString();
            desc_txt.setText("");
            stopService(intent);

            //allow the screen to turn off again once recording is finished
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }
    }

    /**
     * On Pause Button click ..
     */
    private void onPauseRecord(boolean pause) {
        if (pause) {
            mPauseButton.setBackgroundResource(R.drawable.ic_media_play);
            newtonCradleLoading.stop();
            mRecordingPrompt.setText("RESUME");
            // Stores the negative elapsed time. Example: base 1000 at now 6000 stores -5000.
            timeWhenPaused = mChronometer.getBase() - SystemClock.elapsedRealtime();
            mChronometer.stop();
        } else {
            mPauseButton.setBackgroundResource(R.drawable.ic_media_pause);
            mChronometer.start();
            newtonCradleLoading.start();
            mRecordingPrompt.setText("PAUSE");
            // Rebasing to now plus the stored offset makes the display continue where it froze.
            // Example: resuming at 9000 with -5000 gives base 4000, so the chronometer shows 5 s
            // again.
            mChronometer.setBase(SystemClock.elapsedRealtime() + timeWhenPaused);
            mChronometer.start();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; the decision is handed to the dialog.
        BackPressedDialog();
    }

    private void BackPressedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RecordingActivity.this);
        builder.setMessage("are you sure you exit..!!");
        builder.setTitle("warning..");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("recoeding", "" + mStartRecording);
                // The field is true only while a recording is running. The service is then stopped
                // and the timer, the keep-screen-on flag and the note are handled as in
                // `onRecord`'s stop branch, though the note field is left as typed.
                if (mStartRecording) {
                    newtonCradleLoading.stop();
                    mChronometer.stop();
                    mChronometer.setBase(SystemClock.elapsedRealtime());
                    timeWhenPaused = 0;
                    VoiceHelper.desc_txt = desc_txt.getText().toString();
                    stopService(intent);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    dialog.dismiss();
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                        ShowInterstitialAd();
                    } else {
                        BackScreen();
                    }
                } else {
                    dialog.dismiss();
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                        ShowInterstitialAd();
                    } else {
                        BackScreen();
                    }
                }
            }
        });
        // The "no" answer also leaves the screen. It first ends any running recording through
        // `onRecord(false)`, which saves and clears the note, before the same ad-or-finish step as
        // "yes".
        builder.setNegativeButton("no", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mStartRecording) {
                    mStartRecording = !mStartRecording;
                    onRecord(mStartRecording);
                }
                dialog.dismiss();
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowInterstitialAd();
                } else {
                    BackScreen();
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            activity = this;
            // Runs on every resume, so each return to this screen builds and loads a new
            // interstitial and a new banner.
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    private void AdMobConsent() {
        // With ads removed, or when offline, the ad container is hidden and nothing is loaded,
        // which leaves `admob_interstitial` null so exiting finishes at once.
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            fb_ad_layout = findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
        } else {
            if (eu_consent_Class.isOnline(RecordingActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        LoadAd();
                        LoadFBNativeBannerAd();
                    } else {
                        // EEA users without stored consent get the consent process instead; no ads
                        // are loaded on this resume.
                        eu_consent_Class.DoConsentProcess(RecordingActivity.this, activity);
                    }
                } else {
                    LoadAd();
                    LoadFBNativeBannerAd();
                }
            } else {
                fb_ad_layout = findViewById(R.id.ad_layout);
                fb_ad_layout.setVisibility(View.GONE);
            }
        }
    }

    private void LoadFBNativeBannerAd() {
        fb_inflater = getLayoutInflater();
        fb_ad_layout = findViewById(R.id.ad_layout);
        // Inflated without attaching (`false`). The view joins `fb_ad_layout` only once an ad has
        // loaded, so the old content stays until then.
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        // A new ad view is added, with its own AdChoices icon, when its ad loads.
        isAdViewAdded = false;
        mAdChoicesView = null;
        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);
        // The ad of an earlier resume is let go before its replacement.
        if (fb_banner_ad != null) {
            fb_banner_ad.destroy();
        }
        fb_banner_ad = new NativeBannerAd(RecordingActivity.this, eu_consent_Helper.fb_native_banner_id);
        fb_banner_ad.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            public void onAdLoaded(Ad ad) {
                // Only the ad created by the latest call is accepted. A callback from an ad that a
                // later resume destroyed and replaced is dropped.
                if (fb_banner_ad == null || fb_banner_ad != ad) {
                    // Ignore a missing or outdated ad
                    return;
                }

                if (!isAdViewAdded) {
                    isAdViewAdded = true;
                    fb_ad_layout.removeAllViews();
                    fb_ad_layout.addView(mAdView);
                }

                // Any earlier registration is removed before `NativeBannerInflateAd` registers the
                // view again for this ad.
                fb_banner_ad.unregisterView();

                // AdChoices is created once per ad view and placed first in its container.
                if (mAdChoicesView == null) {
                    mAdChoicesView = new AdChoicesView(RecordingActivity.this, fb_banner_ad, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }

                // Create native UI using the ad metadata.
                NativeBannerInflateAd(fb_banner_ad, mAdView, RecordingActivity.this);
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
                        // Returning false means the touch is only logged, not consumed, so the
                        // ad's own click handling still runs.
                        return false;
                    }
                });
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        fb_banner_ad.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Fills the banner's title, social-context, sponsored label and call-to-action views from the
     * ad. The button is made invisible rather than gone when there is no call to action, so the
     * layout keeps its shape.
     */
    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View adView, Context context) {
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        // Only the call-to-action button is passed as clickable; the icon view is given as the
        // ad's icon, not in this list.
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
    }

    @Override
    public void onDestroy() {
        if (fb_banner_ad != null) {
            // The banner is unregistered and dropped, and the static handle is cleared, so neither
            // keeps this destroyed activity reachable.
            fb_banner_ad.unregisterView();
            fb_banner_ad = null;
        }
        recording_activity = null;
        super.onDestroy();
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // The non-personalized flag is added through the AdMob adapter extras only when
            // `SHOW_NON_PERSONALIZE_ADS` is set; otherwise a plain request is built.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            admob_interstitial = new InterstitialAd(RecordingActivity.this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.ad_mob_interstitial_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Finishing is deferred until the interstitial is closed, so the screen exits
                    // after the user dismisses the ad.
                    BackScreen();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the interstitial only if it was created and has finished loading; in every other case
     * the screen finishes immediately.
     */
    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void BackScreen() {
        RecordingActivity.this.finish();
        // Passing 0 for both animations suppresses the exit transition.
        RecordingActivity.this.overridePendingTransition(0, 0);
    }
}
