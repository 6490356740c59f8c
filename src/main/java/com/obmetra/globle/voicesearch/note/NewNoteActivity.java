/*
 * Screen for writing a new note by typing or speaking, saving it through TagDatabase, and showing
 * ads when the screen is left. onCreate opens the database, asks the speech service for its
 * supported languages, and wires the keyboard and mic buttons. When RECORD_AUDIO is granted,
 * recognition starts; the recognized text comes back in onActivityResult and is appended to the
 * body. Each onResume runs the ad-consent check, which loads an interstitial and a native banner.
 * Back always opens a save prompt, and both answers end in ShowInterstitialAd or BackScreen; a
 * shown interstitial finishes the screen when it closes.
 */
package com.obmetra.globle.voicesearch.note;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.obmetra.globle.voicesearch.R;
import com.obmetra.globle.voicesearch.eu_consent_Class;
import com.obmetra.globle.voicesearch.eu_consent_Helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewNoteActivity extends Activity {


    private EditText titleEdit;
    private EditText bodyEdit;

    private TagDatabase dba;

    BaseInputConnection textFieldInputConnection;

    SpeechRecognizer mSpeechRecognizer;
    RecognitionListener mRecognitionListener;
    Intent mRecognizerIntent;

    /**
     * Request code that onActivityResult checks before it accepts speech results.
     */
    int REQUEST_OK = 1;

    /**
     * Starts with "en" in onCreate, then gains the base language codes that LanguageDetailsChecker
     * receives.
     */
    private List<String> speechSupportedLangs = new ArrayList<String>();

    ImageView keyboard_btn, micBtn;

    /**
     * Set in each onResume and passed to the consent process as its activity.
     */
    Activity activity = null;

    ArrayList<String> thingsYouSaid;
    private InputMethodManager imm;


    LayoutInflater fb_inflater;
    private LinearLayout mAdView;
    private RelativeLayout fb_ad_layout;
    @Nullable
    private NativeBannerAd fb_banner_ad;
    @Nullable
    private AdChoicesView mAdChoicesView;
    private RelativeLayout mAdChoicesContainer;
    /**
     * Reset on each banner load, so onAdLoaded adds the newly inflated ad view only once.
     */
    private boolean isAdViewAdded;
    InterstitialAd admob_interstitial;
    AdRequest interstitial_adRequest;
    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy.
     */
    public static Activity new_note_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_note);

        new_note_activity = this;
        speechSupportedLangs.add("en");

        LanguageDetailsChecker languageDetailsChecker = new LanguageDetailsChecker();
        Intent languageDetailsIntent = new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS);
        // Ordered broadcast whose final result goes to languageDetailsChecker; the initial result
        // code is 1 and there are no initial extras. The answer arrives later in onReceive, after
        // the recognition service's receivers have filled the result extras.
        sendOrderedBroadcast(languageDetailsIntent, null, languageDetailsChecker, null, 1, null, null);


        dba = new TagDatabase(this);
        // Opened here for Insert; both Insert and DiscardNote call DB_Close afterwards.
        dba.DB_Open();

        titleEdit = (EditText) findViewById(R.id.titleEdit);
        bodyEdit = (EditText) findViewById(R.id.bodyEdit);
        keyboard_btn = (ImageView) findViewById(R.id.keyboard);
        micBtn = (ImageView) findViewById(R.id.mic);
        textFieldInputConnection = new BaseInputConnection(bodyEdit, true);
        textFieldInputConnection = new BaseInputConnection(titleEdit, true);

        bodyEdit.setFocusable(true);
        bodyEdit.setCursorVisible(false);

        // With TYPE_NULL and no visible cursor, the body starts as a target for recognized speech.
        // The keyboard button later makes it a text field, shows the cursor and requests focus.
        bodyEdit.setInputType(InputType.TYPE_NULL);

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard stays hidden at start, so the body begins as a speech-only field until the
        // keyboard button is pressed.
        imm.hideSoftInputFromWindow(bodyEdit.getWindowToken(), 0);

        keyboard_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                view.startAnimation(AnimationUtils.loadAnimation(NewNoteActivity.this, R.anim.button_push));

                InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


                // Asks for the keyboard for both fields; the next lines then turn the body into an
                // editable text field.
                imgr.showSoftInput(bodyEdit, InputMethodManager.SHOW_IMPLICIT);
                imgr.showSoftInput(titleEdit, InputMethodManager.SHOW_IMPLICIT);
                // The body takes typed text from here on.
                bodyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                bodyEdit.requestFocus();
                bodyEdit.setCursorVisible(true);

            }
        });

        micBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Everything below runs only once RECORD_AUDIO is granted; a denial does nothing.
                TedPermission.with(NewNoteActivity.this)
                        .setPermissions(Manifest.permission.RECORD_AUDIO)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {


                                // The recognizer of an earlier press is destroyed first.
                                if (mSpeechRecognizer != null) {
                                    mSpeechRecognizer.destroy();
                                }
                                // Uses the application context; onDestroy destroys the last
                                // recognizer made here.
                                mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
                                // mRecognitionListener is assigned later in onCreate, but a press
                                // can only arrive after onCreate has returned, so it is set by
                                // then.
                                mSpeechRecognizer.setRecognitionListener(mRecognitionListener);
                                mRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                                mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en");
                                mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                                        getPackageName());
                                // This starts the in-process recognizer, and the next call starts
                                // the system recognizer activity with the same intent. Only the
                                // activity's result reaches the body, in onActivityResult; the
                                // listener's onResults only logs.
                                mSpeechRecognizer.startListening(mRecognizerIntent);

                                try {
                                    startActivityForResult(mRecognizerIntent, REQUEST_OK);
                                } catch (Exception e) {
                                    // Reached when starting the recognizer activity throws, for
                                    // example when no activity on the device handles
                                    // ACTION_RECOGNIZE_SPEECH.
                                    eu_consent_Class.ShowErrorToast(NewNoteActivity.this, "Your device is not registered with TextToSpeech engine, please register through your device settings!");
                                }
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                            }
                        })
                        .check();



            }
        });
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
            public void onResults(Bundle resultsBundle) {
                // Logs the recognizer's hypotheses only; nothing here changes the note.
                Log.d("SPEECH RESULTS", ">>> onResults" + resultsBundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).toString());

            }

            @Override
            public void onPartialResults(Bundle partialResultsBundle) {

            }

            @Override
            public void onEvent(int eventType, Bundle params) {

            }
        };

    }

    protected void Insert() {

        // Title is passed first and body second. DB_Close is then called, and both fields are
        // cleared.
        dba.Insert(titleEdit.getText().toString(), bodyEdit.getText().toString());
        dba.DB_Close();

        titleEdit.setText("");
        bodyEdit.setText("");

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Runs for every returning activity, including cancelled ones, and stops the
            // in-process recognizer. Any exception, such as one from a recognizer that was never
            // created, is printed and ignored.
            mSpeechRecognizer.stopListening();
            mSpeechRecognizer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a successful result from the speech request changes the body.
        if ((requestCode == REQUEST_OK) && (resultCode == Activity.RESULT_OK)) {

            thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String [ ] what = thingsYouSaid.get(0).split(" ", 2);

            String firstWord = what [0];

            // Append the recognized text to the note body
            bodyEdit.setText(bodyEdit.getText().toString()+" "+data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
            // With body "buy milk" and top result "and eggs", the line above gives "buy milk and
            // eggs", and this moves the cursor after the last character. An empty body gets a
            // leading space.
            bodyEdit.setSelection(bodyEdit.getText().length());
        }
    }

    @Override
    public void onResume() {
        try {
            // Runs the ad-consent check on every resume; any exception it throws is swallowed.
            super.onResume();
            activity = this;
            AdMobConsent();

        } catch (Exception e) {
            e.toString();
        }
    }

    private void AdMobConsent() {
        // If REMOVE_ADS is set, or the device is offline, ad_layout is hidden. An EEA_USER without
        // ADS_CONSENT_SET goes through the consent process instead. Otherwise both the
        // interstitial and the banner are loaded.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (eu_consent_Class.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        LoadAd();
                        LoadFBNativeBannerAd();
                    } else {
                        eu_consent_Class.DoConsentProcess(NewNoteActivity.this, activity);
                    }
                } else {
                    LoadAd();
                    LoadFBNativeBannerAd();
                }
            } else {
                fb_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                fb_ad_layout.setVisibility(View.GONE);
            }
        } else {
            fb_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadFBNativeBannerAd() {
        fb_inflater = getLayoutInflater();
        fb_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        // Inflated with attachToRoot false, so nothing shows until onAdLoaded adds the view to
        // ad_layout.
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        // A new ad view is added, with its own AdChoices icon, when its ad loads.
        isAdViewAdded = false;
        mAdChoicesView = null;
        mAdChoicesContainer = (RelativeLayout) mAdView.findViewById(R.id.ad_choices_container);
        // The ad of an earlier resume is let go before its replacement.
        if (fb_banner_ad != null) {
            fb_banner_ad.destroy();
        }
        // Each resume creates a new banner ad with the unit id from eu_consent_Helper.
        fb_banner_ad = new NativeBannerAd(NewNoteActivity.this, eu_consent_Helper.fb_native_banner_id);
        fb_banner_ad.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignore callbacks for an ad that is no longer the current one
                if (fb_banner_ad == null || fb_banner_ad != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                if (!isAdViewAdded) {
                    isAdViewAdded = true;
                    // Clears whatever ad_layout held before, so only the current ad view is shown.
                    fb_ad_layout.removeAllViews();
                    fb_ad_layout.addView(mAdView);
                }
                // Drops any earlier view registration before NativeBannerInflateAd registers the
                // ad view again.
                fb_banner_ad.unregisterView();

                // Add the AdChoices icon
                if (mAdChoicesView == null) {
                    // Created once per load and put first in its container, at index 0.
                    mAdChoicesView = new AdChoicesView(NewNoteActivity.this, fb_banner_ad, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }
                // Create native UI using the ad metadata.
                NativeBannerInflateAd(fb_banner_ad, mAdView, NewNoteActivity.this);
                // Set a OnTouchListener on the whole native ad view
                fb_banner_ad.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            // Get the id of the view that was touched
                            int viewId = view.getId();
                            switch (viewId) {
                                case R.id.native_ad_call_to_action:
                                    Log.d("TAG_FB", "Call to action button clicked");
                                    break;
                                case R.id.native_icon_view:
                                    Log.d("TAG_FB", "Main image clicked");
                                    break;
                                default:
                                    Log.d("TAG_FB", "Other ad component clicked");
                                    break;
                            }
                        }
                        // Returning false leaves the touch unconsumed, so the ad's own click
                        // handling still runs; this listener only logs which part was touched.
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
        // Request an ad
        fb_banner_ad.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View adView, Context context) {
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        // Registers the whole ad view with its icon view, but only the call-to-action button is in
        // the clickable list.
        nativeBannerAd.registerViewForInteraction(
                adView,
                nativeAdIconView,
                clickableViews);
    }

    @Override
    public void onDestroy() {
        // Release the Ad
        if (fb_banner_ad != null) {
            // Unregisters the ad's views and drops the reference, so a late onAdLoaded for it
            // returns early on the null check.
            fb_banner_ad.unregisterView();
            fb_banner_ad = null;
        }
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.destroy();
        }
        // Clears the static handle so it does not point at a destroyed screen.
        new_note_activity = null;
        super.onDestroy();
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // The AdMob extra "npa" set to "1" asks for non-personalized ads. It is attached only
            // when SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            // A new interstitial is made on each resume and replaces the earlier one.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.ad_mob_interstitial_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing the ad finishes the screen, so ShowInterstitialAd leaves leaving
                    // until the user closes the ad.
                    BackScreen();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; the user has to answer the save prompt.
        BackPressedDialog();
    }

    private void ShowInterstitialAd() {
        // Falls back to BackScreen when no interstitial exists yet, for example when consent is
        // pending, or when it hasn't loaded.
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
        NewNoteActivity.this.finish();
        // Zero transitions, so the screen closes without an animation.
        NewNoteActivity.this.overridePendingTransition(0, 0);
    }

    private void BackPressedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(NewNoteActivity.this);
        builder.setMessage("Do you want to save this note..");
        builder.setTitle("Note");
        // Not cancelable, so the dialog closes only through Yes or No.
        builder.setCancelable(false);
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // save may show only a toast. The code below still goes on to the ad or
                        // BackScreen, so a note with a missing field is left unsaved.
                        save();
                        dialog.dismiss();

                        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                            ShowInterstitialAd();
                        } else {
                            BackScreen();
                        }
                    }
                });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                DiscardNote();
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void save() {

        // Both fields are required. For example, title "Shopping" with an empty body shows the
        // toast and inserts nothing.
        if (titleEdit.getText().length() == 0 || bodyEdit.getText().length() == 0) {
            eu_consent_Class.ShowErrorToast(NewNoteActivity.this, "Please insert note!");

        } else {
            Insert();
        }
    }

    private void DiscardNote() {

        // No row is written; the database is closed, the fields are cleared, and the screen exits
        // the same way as after Yes.
        dba.DB_Close();
        titleEdit.setText("");
        bodyEdit.setText("");
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }

    }


    /**
     * Result receiver for the language-details broadcast. It keeps the preferred language and adds
     * each supported language's base code to speechSupportedLangs.
     */
    public class LanguageDetailsChecker extends BroadcastReceiver {

        public String languagePreference;

        @Override
        public void onReceive(Context context, Intent intent) {
            List<String> languages = new ArrayList<>();

            // Passing true creates an empty bundle if none exists, so the containsKey checks below
            // never run on null.
            Bundle results = getResultExtras(true);
            if (results.containsKey(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE)) {
                languagePreference =
                        results.getString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE);


            }

            if (results.containsKey(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES)) {

                ArrayList<String> supportedLanguages = results.getStringArrayList(
                        RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
                for (int i = 0; i < supportedLanguages.size(); i++) {


                    // Splitting "en-US" on "-" gives ["en", "US"], and only "en" is added. Codes
                    // can repeat, since "en" is already in the list and several regional variants
                    // share one base.
                    languages = Arrays.asList(supportedLanguages.get(i).split("-"));
                    speechSupportedLangs.add(languages.get(0));
                }
            }

        }
    }
}
