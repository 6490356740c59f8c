/*
 * Lets the user view and rewrite a list of voice commands, stored as a JSON string array under the
 * default SharedPreferences key "array", with the R.array.help resource used when nothing is
 * saved. Tapping a row opens a dialog; confirming it replaces that entry, refreshes the list and
 * writes the whole array back. On every resume, flags read from FastSave decide whether to load an
 * AdMob interstitial and a Facebook native banner, start the consent process, or hide the ad
 * layout. Back presses go through the interstitial when one is loaded, and both paths end in
 * BackScreen.
 */
package com.obmetra.globle.voicesearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EditCommandActivity extends Activity{
    /**
     * Built over the cmd array itself, so a write to cmd[position] shows in the list once
     * notifyDataSetChanged is called.
     */
    ArrayAdapter<String> adapter;
    ListView list_command;
    /**
     * Raw JSON read from preferences; it stays null when no edited list has been saved.
     */
    String cmd_json;
    /**
     * Shared by the adapter and the dialog handler. Its length never changes here: edits replace
     * items but never add or remove them.
     */
    String[] cmd;
    //Ads
    AdRequest interstitial_adRequest;
    /**
     * Null until LoadAd runs; ShowInterstitialAd treats null the same as an ad that has not
     * loaded.
     */
    InterstitialAd admob_interstitial;
    LayoutInflater fb_inflater;
    private RelativeLayout fb_ad_layout;
    /**
     * Reset on each call to LoadFBNativeBannerAd, so every freshly inflated unit is placed in the
     * container once.
     */
    private boolean isAdViewAdded;
    @Nullable
    private AdChoicesView mAdChoicesView;
    @Nullable
    private NativeBannerAd fb_banner_ad;
    private RelativeLayout mAdChoicesContainer;
    private LinearLayout mAdView;
    /**
     * Set in onResume before AdMobConsent runs, because the consent process receives it.
     */
    Activity activity = null;
    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy.
     */
    public static Activity edit_command_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_command);
        edit_command_activity = this;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(EditCommandActivity.this);
        // A missing key leaves cmd_json null rather than an empty string.
        if (prefs.getString("array", null) != null) {
            cmd_json = prefs.getString("array", null);
        }
        Gson gson = new Gson();
        Type type = new TypeToken<String[]>() {
        }.getType();
        // With no saved value, cmd_json is still null here, so fromJson returns null and the
        // fallback below applies.
        cmd = gson.fromJson(cmd_json, type);
        if (cmd == null) {
            cmd = getResources().getStringArray(R.array.help);
        }

        list_command = findViewById(R.id.list_command);
        // Each row inflates R.layout.command_edit and shows its string in R.id.txt_cmd.
        adapter = new ArrayAdapter<String>(EditCommandActivity.this, R.layout.command_edit, R.id.txt_cmd, cmd);
        list_command.setAdapter(adapter);

        list_command.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(EditCommandActivity.this);
                dialog.setTitle("Edit Command");
                // The current text is shown as the message; the input field starts empty.
                dialog.setMessage(cmd[position]);
                final EditText input = new EditText(EditCommandActivity.this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                input.setLayoutParams(lp);
                // Padding values are raw pixels, not dp.
                input.setPadding(50, 0, 30, 0);
                input.setBackgroundColor(Color.TRANSPARENT);
                input.setHint("type new command here");
                dialog.setView(input);

                dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Log.e("inputtxt", input.getText().toString());
                                // No check is made on the text, so an empty input is stored as an
                                // empty string.
                                cmd[position] = input.getText().toString();
                                adapter.notifyDataSetChanged();
                                Gson gson = new Gson();
                                // The full array is serialized on every edit, so the next onCreate
                                // loads this saved list in place of the resource. For example,
                                // editing row 2 of a five-item list saves all five strings.
                                String json = gson.toJson(cmd);
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(EditCommandActivity.this).edit();
                                editor.putString("array", json);
                                // commit writes synchronously, so the value is stored before the
                                // toast appears.
                                editor.commit();
                                eu_consent_Class.ShowSuccessToast(EditCommandActivity.this,"Command edit successfully!");
                            }
                        }
                );

                dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Cancelling leaves cmd and the stored JSON unchanged.
                        dialog.cancel();
                    }
                });

                AlertDialog alert = dialog.create();
                alert.show();

            }
        });
    }

    @Override
    public void onResume() {
        // An exception from resuming or from the ad setup is caught here, so the screen stays
        // usable without ads.
        try {
            super.onResume();
            activity = this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Decision order: REMOVE_ADS true, or no connection, hides ad_layout; an EEA user without
     * ADS_CONSENT_SET starts the consent process and loads no ads; any other case loads both ads.
     * For example, online with EEA_USER true and ADS_CONSENT_SET false leads only to
     * DoConsentProcess.
     */
    private void AdMobConsent() {
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!remove_ads) {
            if (eu_consent_Class.isOnline(EditCommandActivity.this)) {
                boolean eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (eea_user) {
                    boolean ads_consent = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (ads_consent) {
                        LoadAd();
                        LoadFBNativeBannerAd();
                    } else {
                        eu_consent_Class.DoConsentProcess(EditCommandActivity.this, activity);
                    }
                } else {
                    LoadAd();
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

    /**
     * Runs on each qualifying resume, so a new banner unit is requested every time the screen
     * returns.
     */
    private void LoadFBNativeBannerAd() {
        fb_inflater = getLayoutInflater();
        fb_ad_layout = findViewById(R.id.ad_layout);
        // Inflated with attachToRoot false, so the unit takes layout params from fb_ad_layout but
        // only enters it when an ad loads.
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        // A new ad view is added, with its own AdChoices icon, when its ad loads.
        isAdViewAdded = false;
        mAdChoicesView = null;
        mAdChoicesContainer = (RelativeLayout) mAdView.findViewById(R.id.ad_choices_container);
        // The ad of an earlier resume is let go before its replacement.
        if (fb_banner_ad != null) {
            fb_banner_ad.destroy();
        }
        fb_banner_ad = new NativeBannerAd(this, eu_consent_Helper.fb_native_banner_id);
        fb_banner_ad.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks from a banner that has since been replaced, or nulled by
                // onDestroy.
                if (fb_banner_ad == null || fb_banner_ad != ad) {
                    return;
                }
                if (!isAdViewAdded) {
                    // Add the Ad view into the ad container, in place of the one shown.
                    isAdViewAdded = true;
                    // isAdViewAdded keeps this ad unit from being added to the container a
                    // second time.
                    fb_ad_layout.removeAllViews();
                    fb_ad_layout.addView(mAdView);
                }
                // Unregister the previous ad view before binding the new ad.
                fb_banner_ad.unregisterView();
                if (mAdChoicesView == null) {
                    // The AdChoices view is created once per unit and placed first in its
                    // container.
                    mAdChoicesView = new AdChoicesView(EditCommandActivity.this, fb_banner_ad, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }

                // Create native UI using the ad metadata.
                NativeBannerInflateAd(fb_banner_ad, mAdView, EditCommandActivity.this);

                // Log touches on the ad components.
                fb_banner_ad.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction()==MotionEvent.ACTION_DOWN) {
                            switch(v.getId()) {
                                case R.id.native_ad_call_to_action:
                                    Log.d("TAG_FB", "Call to action button clicked");
                                    break;
                                case R.id.native_icon_view:
                                    Log.d("TAG_FB", "Main image clicked");
                                    break;
                                default:Log.d("TAG_FB", "Other ad component clicked");
                            }}
                        // Returning false lets the touch continue, so the ad SDK still handles the
                        // click itself.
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
        fb_banner_ad.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Expects adView to contain all five ids looked up below; a missing one leads to a
     * NullPointerException on its first use.
     */
    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View adView, Context context) {
        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the banner layout does not
        // shift.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Only the call-to-action button is registered as clickable.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        // The icon view is passed as the ad's icon, and adView is the container the SDK tracks for
        // impressions.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    @Override
    public void onDestroy() {
        if (fb_banner_ad != null) {
            // Detaching the views here, then nulling the field, makes any later onAdLoaded return
            // early through its null check.
            fb_banner_ad.unregisterView();
            fb_banner_ad = null;
        }
        // The static reference ends with the screen.
        edit_command_activity = null;
        super.onDestroy();
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // The "npa" = "1" extra asks AdMob for non-personalized ads; it is built every time
            // but attached only when SHOW_NON_PERSONALIZE_ADS is true.
            extras.putString("npa", "1");
            boolean show_non_personalize_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (show_non_personalize_ads) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            admob_interstitial = new InterstitialAd(EditCommandActivity.this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.ad_mob_interstitial_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing the interstitial ends the screen, so a back press that showed an ad
                    // still leaves once the ad is dismissed.
                    BackScreen();
                }

                // Nothing is done on failure; a later back press then finds isLoaded false and
                // leaves at once.
                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super.onBackPressed is not called; leaving always goes through ShowInterstitialAd or
     * BackScreen.
     */
    @Override
    public void onBackPressed() {
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!remove_ads) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * Three outcomes: a loaded ad is shown and its onAdClosed finishes the screen; a missing or
     * unloaded ad finishes it at once.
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
        // Called right after finish, so the screen closes without an exit animation.
        overridePendingTransition(0, 0);
    }
}
