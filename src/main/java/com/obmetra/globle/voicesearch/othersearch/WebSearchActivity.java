/*
 * Turns speech into a web search, or into a contact lookup, in a language the user picks. Settings
 * live in four private SharedPreferences files: the language row position, the recognizer language
 * tag, the engine name and the engine's URL prefix. The language dialog writes these, and the
 * speak flow reads them again just before it launches the recognizer. The recognizer's first
 * result is then either percent-encoded onto the URL prefix and opened with ACTION_VIEW, or handed
 * to getContact when the engine name is "Contact". Each onResume checks the ad-removal, network
 * and consent flags and then either loads a native banner ad into the ad layout or hides that
 * layout.
 */
package com.obmetra.globle.voicesearch.othersearch;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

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

/**
 * Holds the chosen engine and the current screen in public statics, so other screens can read or
 * change them while this one is alive.
 */
public class WebSearchActivity extends Activity {
    /**
     * Display names for the language dialog, one per row. Row positions must stay in step with the
     * cases of select_code, which maps position 0 through 74 to a recognizer tag.
     */
    String[] languages_list =new String[] {"Afrikaans (Suid-Afrika)", "አማርኛ (ኢትዮጵያ)", "Հայ (Հայաստան)", "Azərbaycan (Azərbaycan)", "Bahasa Indonesia (Indonesia)", "Bahasa Melayu (Malaysia)", "বাংলা (বাংলাদেশ)", "বাংলা (ভারত)","Català (Espanya)","Čeština (Česká republika)","Dansk (Danmark)","Deutsch (Deutschland)","English (India)","English (United States)","Español (España)","Español (Estados Unidos)","Euskara (Espainia)","Filipino (Pilipinas)","Français (Canada)","Français (France)","Galego (España)","ქართული (საქართველო)","ગુજરાતી (ભારત)","Hrvatski (Hrvatska)","IsiZulu (Ningizimu Afrika)","Íslenska (Ísland)","Italiano (Italia)","Jawa (Indonesia)","ಕನ್ನಡ (ಭಾರತ)","\u1797\u17b6\u179f\u17b6\u1781\u17d2\u1798\u17c2\u179a (\u1780\u1798\u17d2\u1796\u17bb\u1787\u17b6)","ລາວ (ລາວ)","Latviešu (latviešu)","Lietuvių (Lietuva)","Magyar (Magyarország)","മലയാളം (ഇന്ത്യ)","मराठी (भारत)","Nederlands (Nederland)","नेपाली (नेपाल)","Norsk bokmål (Norge)","Polski (Polska)","Português (Brasil)","Português (Portugal)","Română (România)","Slovenčina (Slovensko)","Slovenščina (Slovenija)","Urang (Indonesia)","Swahili (Tanzania)","Swahili (Kenya)","Suomi (Suomi)","Svenska (Sverige)","தமிழ் (இந்தியா)","தமிழ் (சிங்கப்பூர்)","தமிழ் (இலங்கை)","தமிழ் (மலேசியா)","తెలుగు (భారతదేశం)","Tiếng Việt (Việt Nam)","Türkçe (Türkiye)","اردو (پاکستان)","اردو (بھارت)","Ελληνικά (Ελλάδα)","Български (България)","Русский (Россия)","Српски (Србија)","Українська (Україна)","עברית (ישראל)","العربية (إسرائيل)","العربية (مصر)","\u0641\u0627\u0631\u0633\u06cc (\u0627\u06cc\u0631\u0627\u0646)","हिन्दी (भारत)","ไทย (ประเทศไทย)","한국어 (대한민국)","國語 (台灣)","廣東話 (香港)","日本語（日本）","普通話 (香港)"};
    /**
     * Saved row position that the dialog preselects, and that Cancel writes back.
     */
    int language_code;
    /**
     * code is the tag picked in the open dialog. language_code_string is the tag passed to the
     * recognizer. link is the prefix used when link_case is false.
     */
    String code,language_code_string,link;
    ImageButton btn_speak;
    Button btn_language;
    /**
     * Each handle opens its own preference file by name, so the keys "language", "Language Code",
     * "name" and "link" do not clash.
     */
    SharedPreferences language_prefrence,language_code_prefrence,main_browser_name_prefrence,main_browser_link_prefrence;
    SharedPreferences.Editor language_editor,language_code_editor;
    /**
     * Public static editors for the engine name and link files, set in onCreate and again when the
     * permission is granted.
     */
    public static SharedPreferences.Editor main_browser_name_editor,main_browser_link_editor;
    /**
     * Request code passed to startActivityForResult. onActivityResult only acts when the returned
     * code matches it.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    /**
     * Current engine name and search URL prefix. The name is also shown as the recognizer prompt.
     */
    public static String main_browser_name,main_link;
    /**
     * link_case chooses which prefix onActivityResult uses: main_link when true, link when false.
     */
    boolean isMike=false,link_case=true;
    /**
     * Static flag set from the engine name just before recognition starts. It makes
     * onActivityResult search contacts instead of opening a URL.
     */
    public static boolean contact;
    /**
     * activity is set on each resume and web_search_activity in onCreate. onDestroy clears both.
     */
    public static Activity activity,web_search_activity;
    private RelativeLayout fb_ad_layout;
    LayoutInflater fb_inflater;
    /**
     * Current ad. It is replaced on each resume and unregistered in onDestroy.
     */
    @Nullable
    private NativeBannerAd fb_banner_ad;
    /**
     * Set once mAdView has been put into fb_ad_layout, so a repeated load callback does not add
     * the same view twice.
     */
    private boolean isAdViewAdded;
    private RelativeLayout mAdChoicesContainer;
    @Nullable
    private AdChoicesView mAdChoicesView;
    private LinearLayout mAdView;

    /**
     * Loads the saved language and engine settings into fields and wires the language and speak
     * buttons. No recognition happens until the speak flow is confirmed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_search);
        web_search_activity = this;
        // Decorative ripple: 5 circles, each 2000 ms long, with a stroke width of 20.
        ShapeRipple shapeRipple = findViewById(R.id.ripple);
        shapeRipple.setRippleShape(new Circle());
        shapeRipple.setRippleDuration(2000);
        shapeRipple.setRippleCount(5);
        shapeRipple.setRippleStrokeWidth(20);
        shapeRipple.setRippleColor(Color.parseColor("#1C80CB"));
        // If no position has been saved yet, 12 is used, the row for "English (India)".
        language_prefrence=getApplication().getSharedPreferences("My Pref", Context.MODE_PRIVATE);
        language_editor=language_prefrence.edit();
        language_code=language_prefrence.getInt("language", 12);

        language_code_prefrence=getApplication().getSharedPreferences("My Language Pref",Context.MODE_PRIVATE);
        language_code_editor=language_code_prefrence.edit();
        // Tag passed to the recognizer when no language has been saved through the dialog.
        language_code_string=language_code_prefrence.getString("Language Code","en_IN");

        main_browser_name_prefrence=getApplication().getSharedPreferences("Browser Name",Context.MODE_PRIVATE);
        main_browser_name_editor=main_browser_name_prefrence.edit();
        // Engine name shown in the prompt. The value "Contact" switches results to contact lookup.
        main_browser_name=main_browser_name_prefrence.getString("name","Google");

        main_browser_link_prefrence=getApplication().getSharedPreferences("Browser Link",Context.MODE_PRIVATE);
        main_browser_link_editor=main_browser_link_prefrence.edit();
        // Search URL prefix; the spoken text, URL-encoded, is appended to it.
        main_link=main_browser_link_prefrence.getString("link","https://www.google.com/search?q=");

        // Opens a single-choice list of languages_list with the saved row checked.
        btn_language=findViewById(R.id.btn_language);
        btn_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder =new AlertDialog.Builder(WebSearchActivity.this);
                SpannableStringBuilder biggerText = new SpannableStringBuilder("Choose a Language");
                // The span covers characters 0 to 17, which is the whole of the 17-character title
                // "Choose a Language".
                biggerText.setSpan(new ForegroundColorSpan(Color.parseColor("#5a1b81")), 0, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                alertDialogBuilder.setTitle(biggerText);
                // Preferences are re-read on each click so the dialog preselects the position
                // saved last. When nothing is saved, the default is 12, as in onCreate.
                language_editor=language_prefrence.edit();
                language_code=language_prefrence.getInt("language",12);

                language_code_editor=language_code_prefrence.edit();
                language_code_string=language_code_prefrence.getString("Language Code","en_IN");
                // Starts code at the saved tag, so OK with no row tapped writes the same tag back.
                code=language_code_string;

                // Tapping a row calls select_code at once, which commits the row position under
                // "language". Only OK stores the matching language code; Cancel puts the saved
                // position back.
                alertDialogBuilder.setSingleChoiceItems(languages_list,language_code, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        code = select_code(i);
                    }
                });
                // Commits only the tag. The position was already committed by select_code when the
                // row was tapped.
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // code holds the tag of the last row tapped, or the saved one if none
                        // was tapped.
                        language_code_editor.putString("Language Code", code);
                        language_code_editor.commit();
                    }
                });

                // Undoes any tap in this dialog by restoring the position read when the dialog
                // opened.
                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // For example, if the dialog opened on 12 and the user tapped 13,
                        // select_code saved 13; Cancel writes 12 again.
                        language_editor.putInt("language", language_code);
                        language_editor.commit();
                    }
                });

                AlertDialog alertDialog=alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        btn_speak=findViewById(R.id.btnSpeak);
        // Speaking takes three steps in order: confirm the info dialog, get RECORD_AUDIO, then
        // launch the recognizer.
        btn_speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is asked of the system until the user confirms this dialog.
                new SweetAlertDialog(WebSearchActivity.this, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("Info")
                        .setContentText("Your voice search directly take you to your phone browser to search.")
                        .setConfirmText("Yes,go for it!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                     @Override
                                                     public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                         // The dialog is dismissed before the permission
                                                         // request, so the two are not shown at once.
                                                         sweetAlertDialog.dismissWithAnimation();
                                                         //Request for Audio Permission
                                                         TedPermission.with(WebSearchActivity.this).setPermissions(Manifest.permission.RECORD_AUDIO)
                                                                 .setPermissionListener(new PermissionListener() {
                                                                     @Override
                                                                     public void onPermissionGranted() {
                                                                         // Both flags are set before recognition starts,
                                                                         // because onActivityResult reads them when the
                                                                         // result comes back.
                                                                         isMike=true;
                                                                         link_case=true;
                                                                         main_browser_name_prefrence=getApplication().getSharedPreferences("Browser Name",Context.MODE_PRIVATE);
                                                                         main_browser_name_editor=main_browser_name_prefrence.edit();
                                                                         // Each read falls back to the value already in
                                                                         // memory, so an engine saved by another screen is
                                                                         // picked up here.
                                                                         main_browser_name=main_browser_name_prefrence.getString("name",main_browser_name);
                                                                         // The default engine "Contact" makes the spoken words a contact name.
                                                                         contact=main_browser_name.equals("Contact");

                                                                         main_browser_link_prefrence=getApplication().getSharedPreferences("Browser Link",Context.MODE_PRIVATE);
                                                                         main_browser_link_editor=main_browser_link_prefrence.edit();
                                                                         main_link=main_browser_link_prefrence.getString("link",main_link);

                                                                         language_code_editor=language_code_prefrence.edit();
                                                                         language_code_string=language_code_prefrence.getString("Language Code","en_IN");
                                                                         // Called only after permission is granted and every
                                                                         // setting has been refreshed, so the recognizer gets
                                                                         // the newest tag and prompt.
                                                                         promptSpeechInput();
                                                                     }

                                                                     // On denial nothing happens, and the screen stays as
                                                                     // it is.
                                                                     @Override
                                                                     public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                                                     }
                                                                 }).check();
                                                     }
                                                 })
                        .show();
            }
        });
    }
    /**
     * Showing google speech input dialog
     * */
    private void promptSpeechInput() {
        // Builds a system recognizer request. The result comes back through onActivityResult under
        // REQ_CODE_SPEECH_INPUT.
        Intent intentWebSearch = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intentWebSearch.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Recognizer language, taken from the tag saved by the OK button or from the default tag.
        intentWebSearch.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language_code_string);
        // putExtra with the same key replaces the earlier value, so the web-search model is the
        // one the recognizer receives.
        intentWebSearch.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        // The prompt text shown by the recognizer is the engine name, for example "Google".
        intentWebSearch.putExtra(RecognizerIntent.EXTRA_PROMPT,main_browser_name);
        // When no app can handle speech recognition, the launch throws ActivityNotFoundException
        // and an error toast is shown instead.
        try {
            startActivityForResult(intentWebSearch, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            eu_consent_Class.ShowErrorToast(WebSearchActivity.this,getString(R.string.speech_not_supported));
        }
    }

    /**
     * Maps a dialog row to its recognizer tag and commits the row position under "language" before
     * returning. For example, i = 13 returns "en-US" and stores 13. A position with no case leaves
     * code unchanged but still stores the position.
     */
    public String select_code(int i)
    {
        // Case numbers follow the order of languages_list, so inserting or moving a language means
        // renumbering here too.
        switch (i)
        {
            case 0 :
                code="af-ZA";
                break;
            case 1 :
                code="am-ET";
                break;
            case 2 :
                code="hy-AM";
                break;
            case 3 :
                code="az-AZ";
                break;
            case 4 :
                code="id-ID";
                break;
            case 5 :
                code="ms-MY";
                break;
            case 6 :
                code="bn-BD";
                break;
            case 7 :
                code="bn-IN";
                break;
            case 8 :
                code="ca-ES";
                break;
            case 9 :
                code="cs-CZ";
                break;
            case 10 :
                code="da-DK";
                break;
            case 11 :
                code="de-DE";
                break;
            case 12 :
                code="en-IN";
                break;
            case 13 :
                code="en-US";
                break;
            case 14 :
                code="es-ES";
                break;
            case 15 :
                code="es-US";
                break;
            case 16 :
                code="eu-ES";
                break;
            case 17 :
                code="fil-PH";
                break;
            case 18 :
                code="fr-CA";
                break;
            case 19 :
                code="fr-FR";
                break;
            case 20 :
                code="gl-ES";
                break;
            case 21 :
                code="ka-GE";
                break;
            case 22 :
                code="gu-IN";
                break;
            case 23 :
                code="hr-HR";
                break;
            case 24 :
                code="zu-ZA";
                break;
            case 25 :
                code="is-IS";
                break;
            case 26 :
                code="it-IT";
                break;
            case 27 :
                code="jv-ID";
                break;
            case 28 :
                code="kn-IN";
                break;
            case 29 :
                code="km-KH";
                break;
            case 30 :
                code="lo-LA";
                break;
            case 31 :
                code="lv-LV";
                break;
            case 32 :
                code="lt-LT";
                break;
            case 33 :
                code="hu-HU";
                break;
            case 34 :
                code="ml-IN";
                break;
            case 35 :
                code="mr-IN";
                break;
            case 36 :
                code="nl-NL";
                break;
            case 37 :
                code="ne-NP";
                break;
            case 38 :
                code="nb-NO";
                break;
            case 39 :
                code="pl-PL";
                break;
            case 40 :
                code="pt-BR";
                break;
            case 41 :
                code="pt-PT";
                break;
            case 42 :
                code="ro-RO";
                break;
            case 43 :
                code="sk-SK";
                break;
            case 44 :
                code="sl-SI";
                break;
            case 45 :
                code="su-ID";
                break;
            case 46 :
                code="sw-TZ";
                break;
            case 47 :
                code="sw-KE";
                break;
            case 48 :
                code="fi-FI";
                break;
            case 49 :
                code="sv-SE";
                break;
            case 50 :
                code="ta-IN";
                break;
            case 51 :
                code="ta-SG";
                break;
            case 52 :
                code="ta-LK";
                break;
            case 53 :
                code="ta-MY";
                break;
            case 54 :
                code="te-IN";
                break;
            case 55 :
                code="vi-VN";
                break;
            case 56 :
                code="tr-TR";
                break;
            case 57 :
                code="ur-PK";
                break;
            case 58 :
                code="ur-IN";
                break;
            case 59 :
                code="el-GR";
                break;
            case 60 :
                code="bg-BG";
                break;
            case 61 :
                code="ru-RU";
                break;
            case 62 :
                code="sr-RS";
                break;
            case 63 :
                code="uk-UA";
                break;
            case 64 :
                code="he-IL";
                break;
            case 65 :
                code="ar-IL";
                break;
            case 66 :
                code="ar-EG";
                break;
            case 67 :
                code="fa-IR";
                break;
            case 68 :
                code="hi-IN";
                break;
            case 69 :
                code="th-TH";
                break;
            case 70 :
                code="ko-KR";
                break;
            case 71 :
                code="cmn-Hant-TW";
                break;
            case 72 :
                code="yue-Hant-HK";
                break;
            case 73 :
                code="ja-JP";
                break;
            case 74 :
                code="cmn-Hans-HK";
                break;
        }
        // commit writes synchronously, so the next dialog opened reads this position at once.
        language_editor.putInt("language",i);
        language_editor.commit();
        // Returns the field itself, which the dialog's click handler assigns back to code.
        return code;
    }
    /**
     * Receiving speech input
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Handles only the speech request. A cancelled recognition, or one with no data, does
        // nothing.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == Activity.RESULT_OK && null != data) {

                    // The results list is ordered by confidence, and only the first entry is used.
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if(!link_case)
                    {
                        // In both branches, the contact flag takes priority over the URL.
                        if(contact)
                        {
                            getContact(WebSearchActivity.this, result.get(0));
                        }
                        else
                        {
                            Uri webpage = Uri.parse(link+Uri.encode(result.get(0)));
                            Intent in = new Intent(Intent.ACTION_VIEW, webpage);
                            startActivity(in);
                        }
                    }
                    else
                    {
                        if(contact)
                        {
                            getContact(WebSearchActivity.this, result.get(0));
                        }
                        else
                        {
                            Uri webpage = Uri.parse(main_link+Uri.encode(result.get(0)));
                            Intent in = new Intent(Intent.ACTION_VIEW, webpage);
                            startActivity(in);
                        }
                    }
                }
                // Other request codes fall through with no effect.
                break;
            }
        }
    }

    /**
     * Finds a contact by spoken name and opens its contact card, but only when that contact has at
     * least one phone number. Otherwise it shows an error toast.
     */
    public static void getContact(Activity activity, String name) {
        Cursor phones = null;
        String contactId = null;
        String number = null;
        String name_contact = null;

        // The filter URI matches contacts whose names fit the spoken text. The name becomes the
        // last path segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, name);

        phones = activity.getContentResolver().query(uri, null, null, null, null);
        // Walks every match. Each row overwrites the id and name, so the last matching contact is
        // the one used.
        while (phones.moveToNext()) {
            contactId = phones.getString(phones.getColumnIndex(ContactsContract.Contacts._ID));
            phones.getString(phones.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
            name_contact = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        }
        phones.close();
        // A null name means the filter returned no rows.
        if (name_contact != null) {
            // Reads the phone rows whose CONTACT_ID equals the chosen contact's id.
            phones = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
            // Keeps the last number read. Only whether a number exists matters for the next step.
            while (phones.moveToNext()) {
                number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            }
            phones.close();
            // The number is not dialled. The contact's own entry is opened by appending its id to
            // Contacts.CONTENT_URI.
            if (number != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId));
                activity.startActivity(intent);
            } else {
                eu_consent_Class.ShowErrorToast(activity,"No contact found!");
            }
        }
        else {
            // No contact matched the spoken name.
            eu_consent_Class.ShowErrorToast(activity,"No contact found!");
        }
    }


    /**
     * Each resume sets activity and repeats the consent check, so a fresh ad is requested each
     * time the screen comes back.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            // Set before AdMobConsent, which passes this static field to DoConsentProcess.
            activity =this;
            AdMobConsent();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Chooses among four outcomes. With ads removed, or when offline, the ad layout is hidden. An
     * EEA user without saved consent goes through the consent process. In every other case a
     * native banner ad is loaded.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (eu_consent_Class.isOnline(WebSearchActivity.this)) {
                // Users outside the EEA, by this flag, get the ad without the consent step.
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        LoadFBNativeBannerAd();
                    } else {
                        // This branch loads no ad. It is left to the consent process.
                        eu_consent_Class.DoConsentProcess(WebSearchActivity.this, activity);
                    }
                } else {
                    LoadFBNativeBannerAd();
                }
            } else {
                // Hiding the layout with GONE also frees its space in the screen layout.
                fb_ad_layout = findViewById(R.id.ad_layout);
                fb_ad_layout.setVisibility(View.GONE);
            }
        } else {
            fb_ad_layout = findViewById(R.id.ad_layout);
            fb_ad_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh ad view and starts an asynchronous ad request. The view joins the screen only
     * in onAdLoaded.
     */
    private void LoadFBNativeBannerAd() {
        fb_inflater = getLayoutInflater();

        fb_ad_layout = findViewById(R.id.ad_layout);
        // Inflated with attachToRoot false, so the view is not shown until onAdLoaded adds it.
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit,fb_ad_layout, false);
        // A new ad view is added, with its own AdChoices icon, when its ad loads.
        isAdViewAdded = false;
        mAdChoicesView = null;
        // The AdChoices container comes from the new view, so the icon is placed inside this ad's
        // layout.
        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);
        // The ad of an earlier resume is let go before its replacement.
        if (fb_banner_ad != null) {
            fb_banner_ad.destroy();
        }
        // The new ad replaces the field before loading, and onAdLoaded compares against it.
        fb_banner_ad = new NativeBannerAd(WebSearchActivity.this, eu_consent_Helper.fb_native_banner_id);
        fb_banner_ad.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks from an ad that has since been destroyed or replaced, for
                // example one from an earlier resume.
                if (fb_banner_ad == null || fb_banner_ad != ad) {
                    return;
                }
                // The flag keeps addView on fb_ad_layout to at most once per mAdView, which
                // takes the place of the one shown.
                if (!isAdViewAdded) {
                    isAdViewAdded = true;
                    fb_ad_layout.removeAllViews();
                    fb_ad_layout.addView(mAdView);
                }
                // Unregister last ad
                fb_banner_ad.unregisterView();
                // Add the AdChoices icon
                if (mAdChoicesView == null) {
                    // The AdChoices view is created once per ad view and inserted at index 0 of
                    // its container.
                    mAdChoicesView = new AdChoicesView(WebSearchActivity.this, fb_banner_ad, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }
                // Fills the title, social context, sponsored label and button from the loaded ad,
                // and registers the view for clicks.
                NativeBannerInflateAd(fb_banner_ad, mAdView, WebSearchActivity.this);
                // Set a listener to get notified on changes or when the user interact with the ad.
                fb_banner_ad.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only the first touch of a gesture is logged, labelled by which ad view
                        // was hit.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            int viewId = v.getId();
                            if (viewId == R.id.native_ad_call_to_action) {
                                Log.d("TAG_FB", "Call to action button clicked");
                            } else if (viewId == R.id.native_icon_view) {
                                Log.d("TAG_FB", "Main image clicked");
                            } else {
                                Log.d("TAG_FB", "Other ad component clicked");
                            }
                        }
                        // Returning false lets the touch carry on to the ad's own click handling.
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

    /**
     * Copies the ad's text into the inflated banner views and ties the view to the ad for
     * impressions and clicks. Only the call-to-action button is registered as clickable, and the
     * icon view shows the ad's icon.
     */
    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View adView, Context context) {
        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE, unlike GONE, keeps the button's space, so the banner layout does not shift
        // when an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        // The ad view is registered along with the icon view and the clickable list, which holds
        // only the call-to-action button.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }
    /**
     * Lets go of the ad and the static references before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        if (fb_banner_ad != null) {
            // Unregistering detaches the ad from mAdView, and the null stops a late onAdLoaded
            // from acting.
            fb_banner_ad.unregisterView();
            fb_banner_ad = null;
        }
        // The static references end with the screen.
        activity = null;
        web_search_activity = null;
        super.onDestroy();
    }
    /**
     * Runs the default back handling and then calls finish through BackScreen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }
    private void BackScreen() {
        finish();
    }
}
