/*
 * Edits an existing note whose title, body and row id come in through static NoteHelper fields,
 * and writes it back through TagDatabase when the user confirms on leaving. The body can be
 * extended by dictation: the mic button asks for the record permission, starts an in-process
 * SpeechRecognizer and also launches the recognizer activity, whose top result onActivityResult
 * appends to the body. Copy and share send the title and body, joined by a newline, to the
 * clipboard or to a plain-text send intent. Each resume reruns the ad consent check, which loads
 * an AdMob interstitial and a native banner unless ads are removed or the device is offline. Back
 * opens a dialog, and both of its answers leave through the interstitial when ads are on; closing
 * that interstitial finishes the screen.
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
import android.text.ClipboardManager;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the two edit fields, a speech recognizer rebuilt on each mic tap, and ad objects that are
 * replaced on each resume.
 */
public class UpdateNoteActivity extends Activity {

    public static Activity update_note_activity;
    Activity activity = null;
    ImageView micBtn, copy_btn, share_btn, keyboard_btn;
    SpeechRecognizer mSpeechRecognizer;
    Intent mRecognizerIntent;
    RecognitionListener mRecognitionListener;
    /**
     * Request code for the recognizer activity; onActivityResult only uses a result that carries
     * this code together with RESULT_OK.
     */
    int REQUEST_OK = 1;
    ArrayList<String> thingsYouSaid;
    BaseInputConnection textFieldInputConnection;
    ClipboardManager clipboard;

    private EditText titleEdit;
    private EditText bodyEdit;
    private TagDatabase dba;
    private RelativeLayout fb_ad_layout;
    LayoutInflater fb_inflater;
    private LinearLayout mAdView;
    private boolean isAdViewAdded;
    private RelativeLayout mAdChoicesContainer;
    @Nullable
    private NativeBannerAd fb_banner_ad;
    @Nullable
    private AdChoicesView mAdChoicesView;
    AdRequest interstitial_adRequest;
    /**
     * Language prefixes: onCreate seeds it with "en", and LanguageDetailsChecker adds the part of
     * each supported tag before its first hyphen, so "fr-FR" adds "fr"; because it is a list,
     * duplicates are kept.
     */
    private List<String> speechSupportedLangs = new ArrayList<>();
    private Map<String, String> langs = new HashMap<>();
    InterstitialAd admob_interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_note);
        // Static reference to the current instance; each new creation overwrites it, and destroy
        // clears it.
        update_note_activity = this;
        dba = new TagDatabase(this);

        titleEdit = (EditText) findViewById(R.id.titleEdit);
        bodyEdit = (EditText) findViewById(R.id.bodyEdit);

        speechSupportedLangs.add("en");

        // This is the android.text ClipboardManager, whose setText replaces the clipboard content
        // with plain text.
        clipboard = (ClipboardManager) getApplication().getSystemService(CLIPBOARD_SERVICE);


        micBtn = (ImageView) findViewById(R.id.mic);

        // Both fields start from NoteHelper's static title and description, so the caller must set
        // them before this screen is started.
        titleEdit.setText(NoteHelper.title_txt);
        bodyEdit.setText(NoteHelper.desc_txt);

        copy_btn = (ImageView) findViewById(R.id.copy);
        keyboard_btn = (ImageView) findViewById(R.id.keyboard);
        share_btn = (ImageView) findViewById(R.id.share);

        textFieldInputConnection = new BaseInputConnection(bodyEdit, true);
        bodyEdit.setFocusable(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard starts hidden; the keyboard button shows it only when the user asks.
        imm.hideSoftInputFromWindow(bodyEdit.getWindowToken(), 0);

        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        copy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(UpdateNoteActivity.this, R.anim.button_push));
                // Title and body are joined by a newline, e.g. title "Shop" and body "milk" copy
                // as "Shop\nmilk"; an empty title still leaves the leading newline.
                clipboard.setText(titleEdit.getText().toString() + "\n" + bodyEdit.getText().toString());
                eu_consent_Class.ShowSuccessToast(UpdateNoteActivity.this, "Text Copied!");

            }
        });
        keyboard_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(UpdateNoteActivity.this, R.anim.button_push));
                // The keyboard is requested for both fields, then focus moves to the body, so
                // typed text lands in the body.
                bodyEdit.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(bodyEdit, InputMethodManager.SHOW_IMPLICIT);
                imm.showSoftInput(titleEdit, InputMethodManager.SHOW_IMPLICIT);
                bodyEdit.requestFocus();
                bodyEdit.setCursorVisible(true);
            }
        });

        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(UpdateNoteActivity.this, R.anim.button_push));
                String shareBody = titleEdit.getText().toString() + "\n" + bodyEdit.getText().toString();
                // No chooser wraps the intent; the system resolves ACTION_SEND with type
                // text/plain among the installed apps.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
            }
        });

        micBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // TedPermission asks for RECORD_AUDIO at runtime when needed and calls
                // onPermissionGranted once it is granted; on denial the callback is empty, so the
                // tap has no effect.
                TedPermission.with(UpdateNoteActivity.this)
                        .setPermissions(Manifest.permission.RECORD_AUDIO)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {

                                // The recognizer of an earlier tap is destroyed first.
                                if (mSpeechRecognizer != null) {
                                    mSpeechRecognizer.destroy();
                                }
                                mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
                                // mRecognitionListener is assigned later in onCreate, but a tap
                                // can only happen after onCreate returns, so the listener is
                                // already set by then.
                                mSpeechRecognizer.setRecognitionListener(mRecognitionListener);

                                mRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                                mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en");
                                mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
                                // Two recognitions start from the same intent: the in-process
                                // recognizer, whose results only reach the log in onResults, and
                                // the recognizer activity below, whose result is what changes the
                                // body.
                                mSpeechRecognizer.startListening(mRecognizerIntent);

                                try {
                                    // If no activity can handle the intent, startActivityForResult
                                    // throws and an error toast is shown instead.
                                    startActivityForResult(mRecognizerIntent, REQUEST_OK);
                                } catch (Exception e) {
                                    eu_consent_Class.ShowErrorToast(UpdateNoteActivity.this, "Your device is not registered with TextToSpeech engine, please register through your device settings!");
                                }
                            }


                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                            }
                        })
                        .check();
            }
        });

        // Only onResults does anything, logging the candidate transcriptions; every other callback
        // ignores its event, so recognizer errors pass silently.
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
                Log.d("SPEECH RESULTS", ">>> onResults" + results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).toString());
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        };
    }

    private void updateNote() {

        // The note to change is keyed by NoteHelper.update_ID, which is read from static state
        // like the title and body in onCreate, so all three must be set before this screen starts.
        // The calls always run in this order: DB_Open, then Update_tag, then DB_Close.
        dba.DB_Open();
        // The fields are saved as they stand now, dictated text included, replacing the stored
        // title and body of that row.
        dba.Update_tag(NoteHelper.update_ID, titleEdit.getText().toString(), bodyEdit.getText().toString());
        dba.DB_Close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The in-process recognizer is stopped and cancelled as soon as the activity result
            // arrives; any exception, such as when no mic tap has yet created a recognizer, is
            // only printed.
            mSpeechRecognizer.stopListening();
            mSpeechRecognizer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A cancelled recognition or any other request code leaves the body untouched.
        if (requestCode == REQUEST_OK && resultCode == Activity.RESULT_OK) {
            thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String firstWord = thingsYouSaid.get(0).split(" ", 2)[0];

            // The top candidate is appended after a space, e.g. body "buy" plus "milk and eggs"
            // gives "buy milk and eggs"; an empty body gives a leading space.
            bodyEdit.setText(bodyEdit.getText().toString() + " " + data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));

            // The cursor moves to the end so that further typing or dictation continues after the
            // appended text.
            bodyEdit.setSelection(bodyEdit.getText().length());
        }
    }

    /**
     * Receiver for an ordered language-details broadcast: it reads the result extras that the
     * recognizer service filled in, keeping the preferred language and adding each supported
     * language's prefix to the outer speechSupportedLangs, which it can reach because it is an
     * inner class.
     */
    public class LanguageDetailsChecker extends BroadcastReceiver {
        public String languagePreference;

        @Override
        public void onReceive(Context context, Intent intent) {
            List<String> supportedLangs = new ArrayList<>();
            // getResultExtras(true) creates an empty bundle when none was set, so the containsKey
            // checks below handle a missing answer.
            Bundle results = getResultExtras(true);

            if (results.containsKey(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE)) {
                languagePreference = results.getString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE);
            }

            if (results.containsKey(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES)) {
                ArrayList<String> list = results.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
                for (int i = 0; i < list.size(); i++) {
                    // A tag without a hyphen, such as "en", is added whole, since split then
                    // returns the tag as its only element.
                    String[] l = list.get(i).split("-");
                    speechSupportedLangs.add(l[0]);
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Consent and ad loading rerun on every resume, so a new interstitial and banner are
        // requested each time the screen returns; any exception on this path is caught and
        // dropped.
        try {
            super.onResume();
            // Kept as the second argument that DoConsentProcess receives.
            activity = this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * The FastSave flags default to false when absent. REMOVE_ADS or an offline device hides the
     * ad layout; otherwise an EEA user with no stored consent goes to the consent process and
     * loads nothing here, while every other user loads both ads.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (eu_consent_Class.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        LoadAd();
                        LoadFBNativeBannerAd();
                    } else {
                        eu_consent_Class.DoConsentProcess(UpdateNoteActivity.this, activity);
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
        // The layout is passed only for layout params and the view is not attached (false);
        // onAdLoaded attaches it.
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        // A new ad view is added, with its own AdChoices icon, when its ad loads.
        isAdViewAdded = false;
        mAdChoicesView = null;

        mAdChoicesContainer = (RelativeLayout) mAdView.findViewById(R.id.ad_choices_container);
        // The ad of an earlier resume is let go before its replacement.
        if (fb_banner_ad != null) {
            fb_banner_ad.destroy();
        }
        fb_banner_ad = new NativeBannerAd(UpdateNoteActivity.this, eu_consent_Helper.fb_native_banner_id);

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Callbacks for an ad that was replaced on a later resume or cleared in onDestroy
                // are ignored, so a late load cannot touch the layout.
                if (fb_banner_ad == null || fb_banner_ad != ad) {
                    return;
                }
                if (!isAdViewAdded) {
                    isAdViewAdded = true;
                    // Whatever the layout holds, such as an earlier banner view, is removed before
                    // this view is added, once per ad view.
                    fb_ad_layout.removeAllViews();
                    fb_ad_layout.addView(mAdView);
                }

                // The ad is unregistered before NativeBannerInflateAd registers it again, so it
                // stays bound only to the current views.
                fb_banner_ad.unregisterView();

                // The AdChoicesView is created once per ad view and inserted at index 0 of its
                // container.
                if (mAdChoicesView == null) {
                    mAdChoicesView = new AdChoicesView(UpdateNoteActivity.this, fb_banner_ad, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }
                NativeBannerInflateAd(fb_banner_ad, mAdView, UpdateNoteActivity.this);
                // On ACTION_DOWN the touched view id is only logged; returning false leaves the
                // ad's own click handling to run.
                fb_banner_ad.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // Get the current event
                        int eventaction = event.getAction();

                        switch (eventaction) {
                            case MotionEvent.ACTION_DOWN:
                                int viewId = view.getId();

                                if (viewId == R.id.native_ad_call_to_action) {
                                    // User clicked on a button
                                    Log.d("TAG_FB", "Call to action button clicked");
                                } else if (viewId == R.id.native_icon_view) {
                                    // User clicked on the logo
                                    Log.d("TAG_FB", "Main image clicked");
                                } else {
                                    // User clicked on other ad components
                                    Log.d("TAG_FB", "Other ad component clicked");
                                }
                                break;
                        }

                        return false; // return true if you're consuming the event and false otherwise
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
        // MediaCacheFlag.ALL asks for all ad media to be cached before onAdLoaded fires.
        fb_banner_ad.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Fills the banner's title, social context, sponsored label and call-to-action text from the
     * ad; the button is made INVISIBLE, which keeps its space, when there is no call to action.
     * Only the button is registered as clickable, with the icon view given as the ad icon.
     */
    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View adView, final Context context) {
        TextView adTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView adSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        adTitle.setText(nativeBannerAd.getAdvertiserName());
        adSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
    }

    @Override
    public void onDestroy() {
        // Nulling the banner makes any load that finishes afterwards fail the identity check in
        // onAdLoaded.
        if (fb_banner_ad != null) {
            fb_banner_ad.unregisterView();
            fb_banner_ad = null;
        }
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.destroy();
        }
        update_note_activity = null;
        super.onDestroy();
    }

    private void LoadAd() {
        try {

            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            // Non-personalized ads are requested by adding npa=1 as AdMobAdapter network extras;
            // otherwise a plain request is built.
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }

            // A fresh interstitial is created on every call, so an ad loaded on an earlier resume
            // is replaced.
            admob_interstitial = new InterstitialAd(this);

            admob_interstitial.setAdUnitId(eu_consent_Helper.ad_mob_interstitial_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            // The listener is attached after loadAd, and only onAdClosed acts: closing the
            // interstitial finishes the screen, which ends the path that ShowInterstitialAd
            // starts.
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
                    BackScreen();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; leaving always goes through the confirmation dialog.
        BackPressedDialog();
    }

    /**
     * The interstitial is shown only when it exists and has loaded; otherwise the screen finishes
     * at once, so leaving never waits on an ad.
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

        finish();
        // Zero animation resources turn off the exit transition, so the screen closes without one.
        overridePendingTransition(0, 0);
    }

    private void BackPressedDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UpdateNoteActivity.this);
        alertDialogBuilder.setMessage("Are you sure you want to update..!!");

        alertDialogBuilder.setTitle("Note");
        // Not cancelable, so back or a tap outside cannot dismiss it; the user has to choose one
        // of the two buttons.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Saving comes before the ad or finish, so the update is written even when
                        // an interstitial is shown and only closed later.
                        updateNote();
                        dialog.dismiss();
                        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                            ShowInterstitialAd();
                        } else {
                            BackScreen();
                        }
                    }
                });

        alertDialogBuilder.setNegativeButton("no",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // No leaves without saving, so any edits and dictated text are dropped,
                        // but it still takes the same ad-or-finish path as Yes.
                        dialog.dismiss();
                        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                            ShowInterstitialAd();
                        } else {
                            BackScreen();
                        }
                    }
                });


        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }
}
