/*
 * Serves as the home screen: six cards each open a feature screen, and the back key closes it.
 * Unless the stored REMOVE_ADS flag is true, every tap and the back key first go through an AdMob
 * interstitial. The tapped destination is kept in action_name, and ShowInterstitialAd either shows
 * a loaded ad, whose onAdClosed later calls NextScreen, or calls NextScreen at once. NextScreen
 * then dispatches on action_name. On every resume, AdMobConsent checks the stored consent flags to
 * decide whether to load a Facebook native ad into ad_layout and a fresh interstitial.
 */
package com.obmetra.globle.voicesearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obmetra.globle.voicesearch.application.AppActivity;
import com.obmetra.globle.voicesearch.contact.ContactActivity;
import com.obmetra.globle.voicesearch.nearby.NearByPlacesActivity;
import com.obmetra.globle.voicesearch.note.NotesMainActivity;
import com.obmetra.globle.voicesearch.othersearch.WebSearchActivity;
import com.obmetra.globle.voicesearch.voicerecording.VoiceRecordMainActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends Activity {
    /**
     * activity is assigned in onResume and set back to null in onDestroy; AdMobConsent passes it
     * to eu_consent_Class.DoConsentProcess.
     */
    public static Activity activity, home_activity;
    /**
     * Stays null until LoadAd first runs, and ShowInterstitialAd treats null as having no ad to
     * show.
     */
    InterstitialAd admob_interstitial;
    AdRequest interstitial_adRequest;

    LinearLayout fb_adView;
    LinearLayout fb_ad_layout;
    LayoutInflater fb_inflater;
    NativeAd nativeAd;

    LinearLayout adChoicesContainer;
    @Nullable
    private AdChoicesView adChoicesView;

    /**
     * Holds the pending destination; it must be set before ShowInterstitialAd, because the ad's
     * onAdClosed reads it later through NextScreen. The default routes to BackScreen.
     */
    String action_name = "back";
    /**
     * NextScreen compares these values case-insensitively, and a value matching none of them leads
     * nowhere.
     */
    String BACK = "back";
    String APP_LIST = "app_list";
    String CONTACTS = "contacts";
    String NOTE = "note";
    String NEAR_BY = "nearby";
    String VOICE_RECORD = "voice_record";
    String WEB_SEARCH = "web_search";

    /**
     * Loaded once in onCreate and shared by all six card listeners.
     */
    Animation push_animation;

    CardView card_app, card_map, card_contact, card_notes, card_voice, card_other;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        card_app = (CardView) findViewById(R.id.card_app);
        card_map = (CardView) findViewById(R.id.card_map);
        card_contact = (CardView) findViewById(R.id.card_contact);
        card_notes = (CardView) findViewById(R.id.card_note);
        card_voice = (CardView) findViewById(R.id.card_voice);
        card_other = (CardView) findViewById(R.id.card_other);

        // Each card listener follows the same order: animate, record the destination, then take
        // either the ad route or the direct route. Recording the destination first is what lets a
        // later ad close still open the right screen.
        card_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                action_name = APP_LIST;

                // The flag is read fresh on every tap with a default of false, so ads stay on
                // until true is stored under REMOVE_ADS.
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowInterstitialAd();
                } else {
                    AppListScreen();
                }
            }
        });

        card_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                action_name = NEAR_BY;

                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowInterstitialAd();
                } else {
                    NearByScreen();
                }
            }
        });

        card_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                action_name = CONTACTS;

                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowInterstitialAd();
                } else {
                    ContactScreen();
                }
            }
        });

        card_notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                action_name = NOTE;

                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowInterstitialAd();
                } else {
                    NoteScreen();
                }
            }
        });

        card_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                action_name = VOICE_RECORD;

                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowInterstitialAd();
                } else {
                    VoiceRecordScreen();
                }
            }
        });

        card_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                action_name = WEB_SEARCH;

                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    ShowInterstitialAd();
                } else {
                    WebSearchScreen();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set before AdMobConsent so the consent process receives the current instance.
        activity = HomeActivity.this;

        AdMobConsent();
    }

    /**
     * Ads load only when REMOVE_ADS is false and the device is online. For an EEA user they also
     * need ADS_CONSENT_SET; otherwise the consent process runs and nothing loads on this resume.
     * For example, with EEA_USER true and ADS_CONSENT_SET false on the first resume,
     * admob_interstitial stays null, so taps open screens directly. When ads are removed or the
     * device is offline, the ad area is hidden.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (eu_consent_Class.isOnline(HomeActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        LoadFBAd();
                        LoadAd();
                    } else {
                        eu_consent_Class.DoConsentProcess(HomeActivity.this, activity);
                    }
                } else {
                    LoadFBAd();
                    LoadAd();
                }
            } else {
                fb_ad_layout = (LinearLayout) findViewById(R.id.ad_layout);
                fb_ad_layout.setVisibility(View.GONE);
            }
        } else {
            fb_ad_layout = (LinearLayout) findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // "npa" set to "1" is the AdMob network extra that asks for non-personalized ads; the
            // bundle is attached only when SHOW_NON_PERSONALIZE_ADS is true.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            // A new interstitial replaces any earlier one on each call, so an ad loaded before a
            // resume is dropped.
            admob_interstitial = new InterstitialAd(HomeActivity.this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.ad_mob_interstitial_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            // Only onAdClosed acts. It resumes the navigation that was postponed when the ad was
            // shown. A failed load leaves isLoaded false, so ShowInterstitialAd skips straight to
            // NextScreen.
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
                    NextScreen();
                }
            });
        } catch (Exception e) {
            // Errors are printed and swallowed; the interstitial is then null or unloaded, and
            // ShowInterstitialAd handles both cases.
            e.printStackTrace();
        }
    }

    private void LoadFBAd() {   // call Facebook Native Ads
        // The ad area is hidden and emptied first, so nothing shows until onAdLoaded. The template
        // is inflated without attaching and then added by hand.
        fb_ad_layout = (LinearLayout) findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
        fb_ad_layout.removeAllViews();
        fb_inflater = HomeActivity.this.getLayoutInflater();
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);

        // The ad of an earlier resume is let go before its replacement.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(HomeActivity.this, eu_consent_Helper.fb_native_id);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Compares against the current field so that callbacks from an ad replaced on a
                // later resume are ignored.
                if (nativeAd == ad) {
                    Log.e("Home:", "Facebook Native Ad Media Download!");
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Home:", "Facebook Native Ad Error!");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("Home:", "Facebook Native Ad Loaded!");
                // The area becomes visible before the identity checks below, so it is shown even
                // when those checks return early.
                fb_ad_layout.setVisibility(View.VISIBLE);
                if (nativeAd == null || nativeAd != ad) return;

                if (fb_adView == null) return;

                // Clears any earlier registration before FBInflateAd registers the template views
                // again.
                nativeAd.unregisterView();

                adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                // The AdChoices view is created only while the field is null, so it is built and
                // added to the container once per activity instance. The container is then hidden.
                if (adChoicesView == null && adChoicesContainer != null) {
                    adChoicesView = new AdChoicesView(HomeActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }

                adChoicesContainer.setVisibility(View.GONE);

                HomeActivity.FBInflateAd(nativeAd, fb_adView, HomeActivity.this);

                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            v.getId();
                        }
                        // Returning false leaves the touch unconsumed, so the ad's own click
                        // handling still runs.
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("Home:", "Facebook Native Ad Click!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("Home:", "Facebook Native Ad Logging Impression!");
            }
        });
        // MediaCacheFlag.NONE asks the library to load the ad without caching its media in
        // advance.
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
    }

    /**
     * Fills an inflated fb_native_ad_unit view from a loaded ad. It assumes every looked-up child
     * id exists in that view. It is static and takes the ad, the view and a context as arguments,
     * so it reads no state of this activity.
     */
    public static void FBInflateAd(NativeAd nativeAd, View fb_adView, final Context context) {
        AdIconView nativeAdIcon = (AdIconView) fb_adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) fb_adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = (TextView) fb_adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = (MediaView) fb_adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = (TextView) fb_adView.findViewById(R.id.native_ad_sponsored_label);

        // These callbacks only log media events.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
                Log.e(toString(), "MediaViewEvent: Volume " + volume);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: Completed");
            }
        });

        TextView nativeAdSocialContext = (TextView) fb_adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = (Button) fb_adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        // The body text is still set above but kept hidden.
        nativeAdBody.setVisibility(View.GONE);
        sponsoredLabel.setVisibility(View.VISIBLE);

        // Only the call-to-action button goes in the clickable list; the media and icon views are
        // passed to the registration separately.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);

        // Register the CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(fb_adView, nativeAdMedia, nativeAdIcon, clickableViews);

        // Tag the native ad components
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the views before destroying the ad that was loaded on the last resume.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }

        // The static reference ends with the screen.
        activity = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back takes the same ad route as the cards; with BACK recorded, closing the ad finishes
        // the screen.
        action_name = BACK;
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * There are three outcomes: no interstitial or an unloaded one navigates at once, while a
     * loaded one is shown and navigation waits for onAdClosed. A fresh ad is requested on the next
     * resume.
     */
    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }

    /**
     * Dispatches on the destination recorded before the ad route; it runs either straight from
     * ShowInterstitialAd or from the interstitial's close callback.
     */
    private void NextScreen() {
        if (action_name.equalsIgnoreCase(BACK)) {
            BackScreen();
        } else if (action_name.equalsIgnoreCase(APP_LIST)) {
            AppListScreen();
        } else if (action_name.equalsIgnoreCase(CONTACTS)) {
            ContactScreen();
        } else if (action_name.equalsIgnoreCase(NOTE)) {
            NoteScreen();
        } else if (action_name.equalsIgnoreCase(NEAR_BY)) {
            NearByScreen();
        } else if (action_name.equalsIgnoreCase(VOICE_RECORD)) {
            VoiceRecordScreen();
        } else if (action_name.equalsIgnoreCase(WEB_SEARCH)) {
            WebSearchScreen();
        }
    }

    private void BackScreen() {
        // Ending this activity is the whole back action; no other screen is started.
        finish();
    }

    private void AppListScreen() {
        // Each screen method starts its activity without extras or flags and does not finish this
        // one, so the home screen stays beneath it and resumes, reloading ads, when the user comes
        // back.
        Intent intent = new Intent(HomeActivity.this, AppActivity.class);
        startActivity(intent);
    }

    private void ContactScreen() {
        Intent intent = new Intent(HomeActivity.this, ContactActivity.class);
        startActivity(intent);
    }

    private void NoteScreen() {
        Intent intent = new Intent(HomeActivity.this, NotesMainActivity.class);
        startActivity(intent);
    }

    private void NearByScreen() {
        Intent intent = new Intent(HomeActivity.this, NearByPlacesActivity.class);
        startActivity(intent);
    }

    private void VoiceRecordScreen() {
        Intent intent = new Intent(HomeActivity.this, VoiceRecordMainActivity.class);
        startActivity(intent);
    }

    private void WebSearchScreen() {
        Intent intent = new Intent(HomeActivity.this, WebSearchActivity.class);
        startActivity(intent);
    }
}
