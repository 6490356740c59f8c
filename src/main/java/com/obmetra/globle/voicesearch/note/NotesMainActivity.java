/*
 * Shows the saved notes in a list and opens the new-note and update-note screens. onCreate and
 * onResume each call LoadNoteList, which opens a fresh TagDatabase and builds a new adapter, and
 * then show the empty-list placeholder if there are no notes. Tapping a row copies that note's
 * fields into NoteHelper's static fields before the update screen starts. On each resume,
 * AdMobConsent checks the no-ads flag, network access and EEA consent, then either loads a native
 * banner ad or hides the ad area. Static references to this screen and its list are set in
 * onCreate and onResume and cleared in onDestroy.
 */
package com.obmetra.globle.voicesearch.note;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.obmetra.globle.voicesearch.R;
import com.obmetra.globle.voicesearch.eu_consent_Class;
import com.obmetra.globle.voicesearch.eu_consent_Helper;

import java.util.ArrayList;
import java.util.List;

public class NotesMainActivity extends Activity {

    /**
     * Static, so it outlives the activity; onDestroy sets it to null.
     */
    private static ListView listView;

    private ImageButton newNote;

    private TextView noNotes;

    /**
     * Replaced on every LoadNoteList call and set to null in onDestroy.
     */
    public static CustomTagListAdapter adapter;

    private TagDatabase dba;

    /**
     * Row clicks index this list by position, so it must come from the same adapter that is set on
     * listView.
     */
    private ArrayList<CustomTag> tag_list;

    private MenuItem searchMenu;

    public static Activity activity;

    static AlertDialog.Builder dialog1;

    /**
     * Set to "newnote" or "updatenote" just before the matching screen starts.
     */
    String action_name = "back";

    LayoutInflater fb_inflater;

    public static Activity text_note_activity;

    int id;

    String hostName;

    public static NotesMainActivity instance = null;

    private RelativeLayout fb_ad_layout;

    private LinearLayout mAdView;

    private RelativeLayout mAdChoicesContainer;

    @Nullable private AdChoicesView mAdChoicesView;

    @Nullable private NativeBannerAd fb_banner_ad;

    /**
     * Guards the adding of mAdView, so each LoadFBNativeBannerAd call puts its view into the
     * layout at most once.
     */
    private boolean isAdViewAdded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notes_main);

        text_note_activity = this;

        instance = this;

        listView = (ListView) findViewById(R.id.noteList);
        newNote = (ImageButton) findViewById(R.id.newNote);
        noNotes = (TextView) findViewById(R.id.noNotes);

        // This must run before the size check below, because tag_list stays null until
        // LoadNoteList fills it.
        LoadNoteList();

        /** Check for tag list **/
        if (tag_list.size() == 0) {
            noNotes.setVisibility(View.VISIBLE);
        } else {
            noNotes.setVisibility(View.GONE);
        }

        /** Add new note button **/
        newNote.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                action_name = "newnote";
                NewNoteScreen();
            }
        });

        /** Listview item onclick**/
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0,
                                    View arg1, int position, long row) {
                // All four values come from the same tapped row, so NoteHelper holds a matching
                // id, title, text and lock before UpdateNoteActivity starts.
                NoteHelper.update_ID = (tag_list.get(position))._id;
                NoteHelper.title_txt = (tag_list.get(position)).tag;
                NoteHelper.desc_txt = (tag_list.get(position)).tag_name;
                NoteHelper.lock_ID = tag_list.get(position).lock;

                action_name = "updatenote";
                UpdateNoteScreen();
            }
        });


    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        // This is set before AdMobConsent, because the consent step receives activity as an
        // argument.
        activity = this;

        AdMobConsent();

        // The list is reloaded on every resume, so notes added or changed in the other screens
        // appear when the user returns. On first launch, onCreate and onResume both load it, and
        // the second call closes the first database.
        LoadNoteList();
        noNotes.setVisibility(tag_list.isEmpty() ? View.VISIBLE : View.GONE);

        /**Dialog dismiss **/
        if (NotesMainActivity.dialog1 != null) {
            // dialog1 is static and is only assigned outside this class, so the listener is
            // attached only when a builder has been stored there.
            NotesMainActivity.dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    arg0.dismiss();
                }
            });
        }

    }

    /**
     * Each call swaps in a new TagDatabase and a new adapter. tag_list is then taken from that
     * adapter, so the row positions stay aligned.
     */
    private void LoadNoteList() {

        /**Open database, closing the one of the last pass**/
        if (dba != null) {
            // dba is null only on the first call. Later calls close the previous handle before
            // replacing it.
            dba.DB_Close();
        }
        dba = new TagDatabase(NotesMainActivity.this);
        dba.DB_Open();

        /** Make list items **/
        adapter = new CustomTagListAdapter(this);
        listView.setAdapter(adapter);

        tag_list = adapter.all_tag();

    }

    /**
     * Decides whether to show ads. If REMOVE_ADS is true, or the device is offline, the ad layout
     * is hidden. A non-EEA user gets an ad. An EEA user with ADS_CONSENT_SET gets an ad, and one
     * without it enters the consent process while the layout stays as it is. For example, if
     * REMOVE_ADS=false, the device is online, EEA_USER=true and ADS_CONSENT_SET=false, only
     * DoConsentProcess runs.
     */
    private void AdMobConsent(){

        /** Check free app ( no ads ) **/
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            /** Ads check **/
            if (eu_consent_Class.isOnline(this)){

                /**Check EEA User**/
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    /** eea user **/

                    /**Check for consent**/
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)){
                        /**Load ads**/
                        LoadFBNativeBannerAd();

                    } else {
                        /** Ask for consent **/
                        eu_consent_Class.DoConsentProcess(this,activity);
                    }

                } else {
                    /**Load ads**/
                    LoadFBNativeBannerAd();
                }

            }else {

                /** Hide ads **/
                fb_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                fb_ad_layout.setVisibility(View.GONE);
            }

        }else {
            /** Hide ads **/
            fb_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
        }
    }

    /**Facebook Native banner ads**/
    private void LoadFBNativeBannerAd(){
        // Builds a new banner ad each time it is called. The ad view is inflated now but enters
        // fb_ad_layout only when this ad reports loaded.
        fb_inflater = getLayoutInflater();
        fb_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);

        // attachToRoot is false, so fb_ad_layout keeps its old contents until onAdLoaded replaces
        // them.
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        // A new ad view is added, with its own AdChoices icon, when its ad loads.
        isAdViewAdded = false;
        mAdChoicesView = null;

        mAdChoicesContainer = (RelativeLayout) mAdView.findViewById(R.id.ad_choices_container);

        // The ad of an earlier resume is let go before its replacement.
        if (fb_banner_ad != null) {
            fb_banner_ad.destroy();
        }
        // The listener below compares callbacks against this field, so the field has to be
        // replaced before the listener is set and loadAd is called.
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
                // Native ad is loaded and ready to be displayed
                // Ignore ads that are not the current one
                if (fb_banner_ad == null || fb_banner_ad != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                if (!isAdViewAdded){
                    isAdViewAdded = true;
                    // This clears the view left by an earlier resume, so only one ad view is ever
                    // shown.
                    fb_ad_layout.removeAllViews();
                    fb_ad_layout.addView(mAdView);
                }

                // Any earlier registration is dropped before NativeBannerInflateAd registers the
                // views again, so a repeated onAdLoaded does not stack registrations.
                fb_banner_ad.unregisterView();

                // Add the AdChoices icon
                if (mAdChoicesView == null) {
                    // Created only once per ad view and placed at index 0 of its container.
                    mAdChoicesView = new AdChoicesView(NotesMainActivity.this, fb_banner_ad, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }
                NativeBannerInflateAd(fb_banner_ad, mAdView, NotesMainActivity.this);

                // The listener only logs on ACTION_DOWN. It returns false, so the touch still
                // reaches the ad's own click handling.
                fb_banner_ad.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if( motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            int id = view.getId();
                            if (id ==  R.id.native_ad_call_to_action){
                                Log.d("TAG_FB", "Call to action button clicked");
                            } else if (id ==  R.id.native_icon_view){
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

    // Create native banner ad
    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View adView, Context context) {

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = (AdIconView) adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE, so the button keeps its space in the layout when the ad has
        // no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);

        // Register the CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    @Override
    public void onDestroy() {
        // fb_banner_ad is null until an ad has been requested, which does not happen when ads are
        // removed or the device is offline.
        if (fb_banner_ad != null) {
            fb_banner_ad.unregisterView();
            fb_banner_ad = null;
        }
        // dba is always set here, because onCreate already called LoadNoteList.
        dba.DB_Close();
        // The static references end with the screen.
        listView = null;
        adapter = null;
        activity = null;
        text_note_activity = null;
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen(){
        finish();
    }

    /**
     * NoteHelper's fields are already filled by the item click before this runs.
     */
    private void UpdateNoteScreen(){
        Intent intent = new Intent(NotesMainActivity.this, UpdateNoteActivity.class);
        startActivity(intent);
    }

    private void NewNoteScreen(){
        Intent intent = new Intent(NotesMainActivity.this, NewNoteActivity.class);
        startActivity(intent);
    }

}
