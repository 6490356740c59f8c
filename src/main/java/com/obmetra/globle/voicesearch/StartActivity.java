/*
 * Runs the main voice screen: a horizontal row of search shortcuts, a speak button, links to the
 * other screens, and the device commands that spoken phrases trigger. Speech comes back through
 * onActivityResult, which splits on request code. Code 1 (REQUEST_OK) comes from the speak button
 * and goes through a keyword chain to the command helpers. Code 100 comes from a shortcut and
 * opens that shortcut's link with the phrase, or a contact lookup, while 106 and 205 finish an
 * orientation or silent command after a settings screen. onCreate loads the shortcut list and
 * browser preferences, schedules two daily broadcasts unless REMOVE_ADS is set, and reads the last
 * known location into MapHelper's static fields, which onLocationChanged keeps updating; onResume
 * runs the permission prompt and the ad path each time the screen returns.
 */
package com.obmetra.globle.voicesearch;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.rodolfonavalon.shaperipplelibrary.ShapeRipple;
import com.rodolfonavalon.shaperipplelibrary.model.Circle;
import com.obmetra.globle.voicesearch.Adapter.BrowserListAdapter;
import com.obmetra.globle.voicesearch.Adapter.MainActivityBrowserListAdapter;
import com.obmetra.globle.voicesearch.Class.Model;
import com.obmetra.globle.voicesearch.Interface.ItemClickListener;
import com.obmetra.globle.voicesearch.contact.CheckAvailability;
import com.obmetra.globle.voicesearch.firebase.EveningReceiver;
import com.obmetra.globle.voicesearch.firebase.MorningReceiver;
import com.obmetra.globle.voicesearch.nearby.MapHelper;
import com.obmetra.globle.voicesearch.othersearch.CameraPreview;
import com.obmetra.globle.voicesearch.othersearch.WebSearchActivity;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import github.nisrulz.recyclerviewhelper.RVHItemTouchHelperCallback;
import rb.exit.nativelibrary.MyExitView;

public class StartActivity extends Activity implements ItemClickListener, LocationListener, OnMapReadyCallback {

    /**
     * Public and static, so these preferences and editors can be reached from outside this class.
     * It is set in onCreate from the "Browser List" file, where the shortcut list is kept as JSON
     * under "browser_arraylist".
     */
    public static SharedPreferences browser_prefrence;
    /**
     * Editors for the browser name, browser link and shortcut list files, public and static like
     * browser_prefrence; none of them is written to in this class.
     */
    public static SharedPreferences.Editor main_browser_name_editor, main_browser_link_editor, browser_editor;
    /**
     * Gson instance and the raw JSON read in onCreate; json_browser stays null when no list was
     * ever saved, which makes onCreate fall back to the built-in arrays.
     */
    public static Gson gson_browser;
    public static String json_browser;

    /**
     * The chosen default browser: the name defaults to "Google", and main_link to a search URL
     * prefix that the spoken phrase is appended to when link_case is true.
     */
    public static String main_browser_name, main_link;
    /**
     * Static reference to this screen, set in onCreate and set back to null in onDestroy; it is
     * passed to the consent and exit dialog helpers.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity start_activity;
    /**
     * True when the last tapped shortcut is named "Contact"; onActivityResult reads it to send the
     * phrase to a contact lookup instead of a URL.
     */
    public static boolean contact;
    /**
     * Request code for shortcut speech, distinct from REQUEST_OK (1), 106 and 205, so
     * onActivityResult can tell these results apart.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    SharedPreferences main_browser_name_prefrence, main_browser_link_prefrence, language_code_prefrence;
    SharedPreferences.Editor language_code_editor;
    /**
     * Holds the orientation phrase while the write-settings screen is open, because the result for
     * request 106 carries no speech to read it from again.
     */
    String permission_result;
    String code;
    RelativeLayout rel_static_ads, rel_native_ad;
    String language_code_string;
    WifiManager wifi;
    BluetoothAdapter bluetooth;
    ImageButton img_btn_speak;
    ImageView img_info, img_start, img_command_list, add_browser;
    /**
     * Recognizer matches from the speak button's result, best match first.
     */
    ArrayList<String> thingsYouSaid;
    Intent mRecognizerIntent;
    SharedPreferences language_prefrence;
    SharedPreferences.Editor language_editor;
    String link;
    int language, language_code;
    Animation push_animation;
    /**
     * Name of the tapped shortcut, shown as the recognizer's prompt.
     */
    String say_Browser;
    LocationManager location_manager;
    Typeface header_font_type;
    /**
     * A single list object shared by the main row's adapter and the editor dialog's adapter, so
     * edits made in the dialog are already in the main row's data.
     */
    ArrayList<Model> main_browser_array = new ArrayList<>();
    /**
     * Recreated on each speak press, with the previous one destroyed first; onDestroy destroys the
     * last one.
     */
    SpeechRecognizer mSpeechRecognizer;
    RecognitionListener mRecognitionListener;
    String[] array_browser, array_browser_link;
    /**
     * Helper used for flash availability in flashlight and for the numeric-time test in wakeAt.
     */
    CheckAvailability checkAvailabilty;
    Button btn_info;
    /**
     * The camera and its parameters stay open between a torch "on" and a later "off" command;
     * releaseCamera clears mCamera but leaves params as they are.
     */
    Camera.Parameters params;
    Camera mCamera;
    CameraPreview mPreview;
    /**
     * Picks the URL base for shortcut speech: true uses main_link, false uses the tapped
     * shortcut's link; onClick sets it to false.
     */
    boolean link_case = true;
    /**
     * Request code of the speak button's recognizer activity; results with this code and RESULT_OK
     * go through the command chain.
     */
    int REQUEST_OK = 1;
    /**
     * Same value as REQUEST_OK, so a result from the GPS settings screen enters the command chain
     * branch whenever it returns RESULT_OK.
     */
    int GPS_REQUEST = 1;
    /**
     * Rebuilt on each LoadUnifiedNativeAd call, with or without the non-personalized extras.
     */
    AdRequest native_ad_request;
    private AudioManager audioManager;
    private ShapeRipple ripple;
    GoogleMap mGoogleMap;
    /**
     * Last coordinates seen, written by GetCurrentLocation and onLocationChanged together with
     * MapHelper's static copies.
     */
    double mLatitude;
    double mLongitude;

    /**
     * Builds the screen once: system services, preferences, the shortcut list, the click handlers
     * and the recognition listener, in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // An empty VmPolicy builder gives a policy with no checks, and setting it replaces any VM
        // policy already installed for the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        checkAvailabilty = new CheckAvailability(this);
        bluetooth = BluetoothAdapter.getDefaultAdapter();
        wifi = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Assigned here so start_activity is not null when onResume and onBackPressed pass it to
        // the consent and exit helpers.
        start_activity = this;
        //Initialize your exit screen here
        MyExitView.init(this);

        // With REMOVE_ADS true, neither daily alarm is scheduled here; alarms set on an earlier
        // launch are not cancelled by this code.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            //Schedule Morning Task & Evening Task
            MorningTask();
            EveningTask();
        }

        // The button_push animation plays on each tapped control below before it acts.
        push_animation = AnimationUtils.loadAnimation(StartActivity.this, R.anim.button_push);
        header_font_type = Typeface.createFromAsset(getAssets(), WorldGlobleHelper.header_font_path);
        //for getting current location
        location_manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Location is read at start only when the GPS provider is on. If location permission is
        // missing, requestLocationUpdates throws a SecurityException, which GetCurrentLocation
        // catches and prints.
        if (location_manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Log.e("Location:", "Resume after location on!");
            GetCurrentLocation();
        }

        img_btn_speak = (ImageButton) findViewById(R.id.img_btn_speak);
        img_info = (ImageView) findViewById(R.id.img_info);
        img_start = (ImageView) findViewById(R.id.img_start);
        img_command_list = (ImageView) findViewById(R.id.img_command_list);
        // Seven concentric circles, each taking 2000 ms, with stroke width 5, in the colour parsed
        // from the hex string.
        ripple = (ShapeRipple) findViewById(R.id.ripple);
        ripple.setRippleShape(new Circle());
        ripple.setRippleDuration(2000);
        ripple.setRippleCount(7);
        ripple.setRippleStrokeWidth(5);
        ripple.setRippleColor(Color.parseColor("#1C80CB"));

        language_prefrence = getApplication().getSharedPreferences("My Pref", Context.MODE_PRIVATE);
        language_editor = language_prefrence.edit();
        // "language" defaults to 12 in the "My Pref" file.
        language_code = language_prefrence.getInt("language", 12);

        //**********************  Multiple Language  *************************
        //Prefrence for Language Code.
        language_code_prefrence = getApplication().getSharedPreferences("My Language Pref", Context.MODE_PRIVATE);
        language_code_editor = language_code_prefrence.edit();
        // The default recognizer locale is "en_IN". promptSpeechInput_start reads the key again on
        // each use, so a change saved while this screen lives is picked up.
        language_code_string = language_code_prefrence.getString("Language Code", "en_IN");
        //************************  End  **********************************

        //**********************  Custom Browser  *********************************
        //Prefrence for Default main browser name
        main_browser_name_prefrence = getApplication().getSharedPreferences("Browser Name", Context.MODE_PRIVATE);
        main_browser_name_editor = main_browser_name_prefrence.edit();
        // A missing key gives "Google" and the prefix below, so a first launch searches with that
        // prefix.
        main_browser_name = main_browser_name_prefrence.getString("name", "Google");

        //Prefrence for Default main Brower Link
        main_browser_link_prefrence = getApplication().getSharedPreferences("Browser Link", Context.MODE_PRIVATE);
        main_browser_link_editor = main_browser_link_prefrence.edit();
        main_link = main_browser_link_prefrence.getString("link", "https://www.google.com/search?q=");

        //**********************  End  ******************************
        array_browser = getResources().getStringArray(R.array.browser_array);
        array_browser_link = getResources().getStringArray(R.array.browser_link_array);

        // The shortcut list: the one the editor saved, else the pairs of the two arrays.
        browser_prefrence = getApplication().getSharedPreferences("Browser List", Context.MODE_PRIVATE);
        browser_editor = browser_prefrence.edit();
        gson_browser = new Gson();
        // A null string means no list has been saved yet.
        json_browser = browser_prefrence.getString("browser_arraylist", null);
        if (json_browser != null) {
            // The TypeToken subclass carries ArrayList<Model> past erasure, so Gson builds Model
            // objects rather than generic maps. A saved list, even an empty one, wins over the
            // built-in arrays.
            main_browser_array = gson_browser.fromJson(json_browser, new TypeToken<ArrayList<Model>>() {
            }.getType());
        } else {
            for (int i = 0; i < array_browser.length; i++) {
                main_browser_array.add(new Model(array_browser[i], array_browser_link[i]));
            }
        }
        RecyclerView main_browser_list = (RecyclerView) findViewById(R.id.main_browser_list);
        main_browser_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        final MainActivityBrowserListAdapter main_browser_adapter = new MainActivityBrowserListAdapter(this, main_browser_array);
        main_browser_adapter.setClickListener(this);
        main_browser_list.setAdapter(main_browser_adapter);

        //The shortcut editor works on the same list, so the main list shows its changes.
        add_browser = (ImageView) findViewById(R.id.add_browser);
        // Opens the shortcut editor: a vertical list in an alert dialog, working on the same data
        // as the main row.
        add_browser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                RecyclerView browser_list = new RecyclerView(StartActivity.this);
                browser_list.setLayoutManager(new LinearLayoutManager(StartActivity.this));
                // The editor adapter gets the same ArrayList as main_browser_adapter, not a copy.
                BrowserListAdapter browser_adapter = new BrowserListAdapter(StartActivity.this, main_browser_array);
                browser_list.setAdapter(browser_adapter);
                // ItemTouchHelper adds drag and swipe gestures to the dialog list and routes them
                // to browser_adapter through the library callback.
                new ItemTouchHelper(new RVHItemTouchHelperCallback(browser_adapter, true, true, true)).attachToRecyclerView(browser_list);
                // The OK button has no listener, so it only closes the dialog, which then fires
                // the dismiss listener below.
                AlertDialog browser_dialog = new AlertDialog.Builder(StartActivity.this).setView(browser_list)
                        .setPositiveButton("OK", null).create();
                browser_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on any dismissal, whether by OK, an outside tap or back, so the
                        // main row redraws with whatever order and entries the editor left in the
                        // shared list.
                        main_browser_adapter.notifyDataSetChanged();
                    }
                });
                browser_dialog.show();
            }
        });

        //Start voice listener.
        img_btn_speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // Both RECORD_AUDIO and CAMERA must be granted before recognition starts; on
                // denial the press does nothing.
                TedPermission.with(StartActivity.this)
                        .setPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // A new recognizer is created on every press, and the one of the
                                // press before is destroyed. mRecognitionListener is read at click
                                // time, so it is already assigned at the end of onCreate.
                                if (mSpeechRecognizer != null) {
                                    mSpeechRecognizer.destroy();
                                }
                                mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
                                mSpeechRecognizer.setRecognitionListener(mRecognitionListener);

                                // Built fresh on each press, with the prompt "Speak Now". The
                                // calling package is taken from the anonymous listener's class,
                                // which sits in this app's package.
                                mRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                                mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak Now");
                                // The locale here is fixed at "en_US"; the preference read in
                                // onCreate is used only by the shortcut path.
                                mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en_US");
                                mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getClass().getPackage().getName());

                                // The same intent goes to two places: the in-app SpeechRecognizer,
                                // whose listener only logs, and the recognizer activity started
                                // with REQUEST_OK, whose result is what onActivityResult acts on.
                                // onActivityResult stops and cancels the in-app recognizer when
                                // any result comes back.
                                mSpeechRecognizer.startListening(mRecognizerIntent);
                                try {
                                    startActivityForResult(mRecognizerIntent, REQUEST_OK);
                                } catch (Exception e) {
                                    // Any exception from starting the activity, not only
                                    // ActivityNotFoundException, lands here and shows the error
                                    // toast.
                                    eu_consent_Class.ShowErrorToast(StartActivity.this, "Your device is not registered with TextToSpeech engine, please register through your device settings!");
                                }
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                            }
                        }).check();
            }
        });

        //InfoActivity function starts here
        img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                Intent intent_info = new Intent(StartActivity.this, InfoActivity.class);
                startActivity(intent_info);
            }
        });

        //HomeActivity function starts here
        img_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // All six location, storage and contact permissions must be granted before
                // HomeActivity opens; on denial nothing happens.
                TedPermission.with(StartActivity.this)
                        .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                Intent intent_home = new Intent(StartActivity.this, HomeActivity.class);
                                startActivity(intent_home);
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                            }
                        }).check();


            }
        });

        //EditCommandActivity function starts here
        img_command_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                Intent intent_command = new Intent(StartActivity.this, EditCommandActivity.class);
                startActivity(intent_command);
            }
        });

        // Of these callbacks, only onResults does anything, and it only logs the match list;
        // commands come from the activity result, not from here.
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

    //Open the speech prompt for the selected shortcut.
    public void promptSpeechInput_start() {

        // Builds the recognizer intent for a shortcut and starts it with request code 100. It uses
        // say_Browser, which onClick sets just before calling it.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        // EXTRA_LANGUAGE_MODEL is put twice; a later put with the same key replaces the earlier
        // one, so the intent carries LANGUAGE_MODEL_WEB_SEARCH.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        language_code_string = language_code_prefrence.getString("Language Code", "en_IN");
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language_code_string);
        // Given an hint to the recognizer about what the user is going to say
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);

        // The prompt shown is the tapped shortcut's name, such as "Google".
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, say_Browser);

        try {
            // The result returns with REQ_CODE_SPEECH_INPUT (100), handled in onActivityResult.
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            // Shown when no activity handles ACTION_RECOGNIZE_SPEECH; the text is the
            // speech_not_supported string resource.
            eu_consent_Class.ShowSuccessToast(this, getString(R.string.speech_not_supported));
        }
    }

    //Shortcut icon clicked, open the speech prompt
    @Override
    public void onClick(View view, int position) {
        // Setting this to false makes the result use this shortcut's own link instead of
        // main_link.
        link_case = false;
        contact = false;
        say_Browser = main_browser_array.get(position).getBrowser_name();
        link = main_browser_array.get(position).getBrowser_link();
        // The test is exact and case-sensitive: only a shortcut named "Contact" routes speech to
        // the contact lookup.
        if (main_browser_array.get(position).getBrowser_name().equals("Contact")) {
            contact = true;
        } else {
            contact = false;
        }
        // The result arrives later in onActivityResult under request code 100.
        promptSpeechInput_start();
    }

    //Handle the recognized voice command.
    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result passes through here, including those from the settings and Bluetooth
        // screens. The request-code checks below are separate ifs, so each result is matched
        // against all four.
        super.onActivityResult(requestCode, resultCode, data);

        // When the speak button has not been pressed yet, mSpeechRecognizer is null. The
        // NullPointerException is caught and printed, so shortcut results still go on to their
        // branch.
        try {
            mSpeechRecognizer.stopListening();
            mSpeechRecognizer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //If the result code is RESULT_OK (for voice)
        if (requestCode == REQUEST_OK && resultCode == RESULT_OK) {
            // Only the top match is used below.
            thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Commands take only the top recognizer match; the lowercase copy is what every branch
            // below tests.
            String check = thingsYouSaid.get(0).toLowerCase();

            // The chain is ordered, and the first keyword found wins. "turn on bluetooth and
            // wi-fi" only reaches blueTooth, "set an alarm at 7 a.m" hits "alarm" before "wake"
            // and only opens the clock app, and "open notification settings" hits "setting" before
            // "notification". Wi-Fi must be recognized with the hyphen, as "wi-fi", to match.
            if (check.contains("bluetooth")) {
                blueTooth(check);
            } else if (check.contains("wi-fi")) {
                wifi(check);
            } else if (check.contains("silent") || check.contains("vibration") ||
                    check.contains("vibrate") || check.contains("normal")) {
                silentVibration(check);
            } else if (check.contains("alarm")) {
                alarm(check);
            } else if (check.contains("flash") || check.contains("torch")) {
                flashlight(check);
            } else if (check.contains("orientation")) {
                // On API 23 and up, writing system settings needs the separate
                // modify-system-settings grant, checked with canWrite; below that, the manifest
                // permission is checked instead.
                permission_result = check;
                boolean settings_permission;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    settings_permission = Settings.System.canWrite(this);
                } else {
                    settings_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
                }
                // Without the grant, API 23 and up opens the app's write-settings page with
                // request 106, and the command finishes when that page returns; below 23 nothing
                // happens.
                if (!settings_permission) {
                    //We are requesting the settings permissions intent .
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 106);
                    }
                } else {
                    phoneOrientation(permission_result);
                }
            } else if (check.contains("wake")) {
                wakeAt(check);
            } else if (check.contains("recent")) {
                recentApps(check);
            } else if (check.contains("setting")) {
                // Any phrase that gets this far and contains "setting" opens the system Settings
                // app, whatever else it says.
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            } else if (check.contains("camera")) {
                // The torch may still hold the camera from an earlier command; releasing it first
                // lets the camera app open the camera.
                releaseCamera();
                camera(check);
            } else if (check.contains("location")) {
                location(check);
            } else if (check.contains("notification")) {
                openQuickSettings(check);
            } else if (check.contains("adjust") || check.contains("volume")) {
                showVolumePanel(check);
            } else if (check.contains("music")) {
                music(check);
            } else if (check.contains("youtube")) {
                youtube(check);
            }
        }

        // A shortcut's speech: "Contact" looks the name up, any other shortcut opens its link.
        if (requestCode == REQ_CODE_SPEECH_INPUT && resultCode == RESULT_OK && data != null) {
            String said = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0);
            if (contact) {
                WebSearchActivity.getContact(this, said);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((link_case ? main_link : link) + Uri.encode(said))));
            }
        }

        // Request 106 is only started on API 23 and up, so canWrite is reached only there. Once
        // access is on, the phrase saved in permission_result is applied.
        if (requestCode == 106 && Settings.System.canWrite(this)) {
            phoneOrientation(permission_result);
        }

        // Return from the Do Not Disturb access page, which the silent command opens with 205; the
        // ringer is set to silent only if access is now granted.
        if (requestCode == 205) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager.isNotificationPolicyAccessGranted()) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } else {
                eu_consent_Class.ShowErrorToast(this, "Permission not granted!");

            }

        }
    }


    /**
     * Opens the music player only when the phrase also contains "play" or "open"; "music" alone
     * does nothing.
     */
    private void music(String check) {

        if(check.contains("play")||check.contains("open")){

            startActivity(new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER));

        }

    }



    private void youtube(String check) {

        // Phrases of 12 characters or fewer, such as "open youtube" (exactly 12), open the home
        // page. Longer ones search: "youtube funny cats" has "youtube" removed, and the query
        // becomes " funny cats".
        if(check.length()<=12){
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.youtube.com")));
        }else {
            // replaceAll takes regular expressions; both words are plain letters, so each is
            // removed wherever it appears, including inside longer words.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/results?search_query="
                    + check.replaceAll("youtube","").replaceAll("open",""))));
        }


    }

    //We are implementing bledtooth function
    private void blueTooth(String check) {

        // "on" is a plain substring test, so it also matches inside other words. An enable request
        // is sent only when the adapter is off. With "on" and the adapter already on, the else
        // branch is checked next and does nothing unless the phrase also has "off" or "close".
        if ((check.contains("on") || check.contains("open")) && !bluetooth.isEnabled()) {
            Intent intent_allow_bluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Two system dialogs are started back to back, enable first and then discoverable,
            // both with request code 0, which onActivityResult has no branch for.
            startActivityForResult(intent_allow_bluetooth, 0);

            Intent intent_bluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            startActivityForResult(intent_bluetooth, 0);
        } else if (check.contains("off") || (check.contains("close") && bluetooth.isEnabled())) {
            // The grouping in the test above matters: "off" disables whatever the state, while
            // "close" disables only when the adapter is on.
            bluetooth.disable();
            eu_consent_Class.ShowInfoToast(this, "Bluetooth Off!");
        }
    }

    //We are implementing WIFI function
    private void wifi(String check) {

        // "on" and "off" are tested separately, so a phrase with both enables and then disables.
        // "turn off wi-fi" holds no "on" and only disables.
        if (check.contains("on")) {
            if (!wifi.isWifiEnabled()) {
                wifi.setWifiEnabled(true);
            } else {
                eu_consent_Class.ShowInfoToast(this, "WiFi is already enabled!");
            }
        }

        // Disables without checking the current state.
        if (check.contains("off")) {
            wifi.setWifiEnabled(false);
        }
    }

    //Set phone to SILENT, VIBRATION or NORMAL mode
    private void silentVibration(String check) {

        // Three separate tests, so a phrase with several keywords sets the ringer several times,
        // and the last one applied stays: "silent then normal" ends on normal.
        if (check.contains("silent")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } else {
                // From API 23, switching to silent needs Do Not Disturb access, so this path
                // either sets silent at once or sends the user to grant that access.
                requestForDoNotDisturbPermissionOrSetDoNotDisturbForApi23AndUp();
            }
        }

        if (check.contains("vibration") || check.contains("vibrate")) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        }

        if (check.contains("normal")) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
    }

    //This function is responsible for sending request for Do Not Disturb access for android 6.0 or above
    @SuppressLint("NewApi")
    private void requestForDoNotDisturbPermissionOrSetDoNotDisturbForApi23AndUp() {
        // Check if the notification policy access has been granted for the app
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // If access is granted, silent is set here. If not, the access page opens with request
        // 205, and onActivityResult sets silent when the user comes back with access on.
        if (notificationManager.isNotificationPolicyAccessGranted()) {
            AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } else {
            // Open Settings around to request permission
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            startActivityForResult(intent, 205);
        }
    }

    //We are implementing alarm fuction
    private void alarm(String check) {
        // The set and stop tests are separate ifs, so a phrase with words of both kinds opens the
        // new-alarm screen and then the alarm list. No time is passed here; spoken times are
        // handled only by wakeAt.
        if (check.contains("set") || check.contains("on")) {
            Intent intent_alarm = new Intent(AlarmClock.ACTION_SET_ALARM);
            startActivity(intent_alarm);
        }

        if (check.contains("cancel") || check.contains("stop") || check.contains("dismiss")) {
            Intent intent_alarm = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
            startActivity(intent_alarm);
        }
    }


    //We are implementing flashlight fuction
    private void flashlight(String check) {
        // Torch-on path: open the camera once, pick a lit flash mode, and start the preview.
        // "flashlight on" and "turn on torch" both match "on".
        if (check.contains("on")) {
            if (checkAvailabilty.isFlashAvailable()) {
                // A camera already open from an earlier "on" is reused.
                if (mCamera == null) {
                    try {
                        mCamera = getCamera();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // getCamera gives null when another app holds the camera.
                if (mCamera == null) {
                    eu_consent_Class.ShowErrorToast(this, "Camera is in use by another app!");
                    return;
                }
                // params is read again from the open camera, replacing what getCamera stored.
                params = mCamera.getParameters();
                List<String> flashModes;
                if (params != null) {
                    flashModes = params.getSupportedFlashModes();
                    // Torch mode is preferred; when it is missing but "on" is supported, flash-on
                    // mode is set instead.
                    if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    } else if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    }
                }
                // When the supported list has exactly one entry, FLASH_MODE_OFF, nothing is
                // applied and the toast is shown; the camera stays open.
                if (!(params.getSupportedFlashModes().size() == 1 && params.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_OFF))) {
                    mCamera.setParameters(params);
                    mCamera.startPreview();
                } else {
                    eu_consent_Class.ShowInfoToast(this, "Device flash light doesn't support torch mode!");
                }
            } else {
                eu_consent_Class.ShowInfoToast(this, "Your device doesn't support flash light!");
            }
        }
        // "off" acts only on the camera kept from a previous "on" in this screen; otherwise
        // nothing happens. It sets the mode to off, stops the preview and releases the camera.
        if (check.contains("off")) {
            if (params != null && mCamera != null) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(params);
                mCamera.stopPreview();
                releaseCamera();
            }
        }
    }

    /**
     * Opens the first back-facing camera only if none is held, and returns the held one.
     */
    private Camera getCamera() {
        if (mCamera == null) {
            try {
                // Camera.open throws a RuntimeException when the camera is busy or absent; mCamera
                // then stays null, and flashlight says so.
                mCamera = Camera.open();
                params = mCamera.getParameters();
            } catch (RuntimeException e) {
                Log.i("Camera Error. ", e.getMessage());
            }
        }
        return mCamera;
    }

    //Releasing and removing used camera for screen
    @SuppressWarnings("deprecation")
    private void releaseCamera() {
        // Releasing lets other apps open the camera, and nulling mCamera makes the next torch
        // command open it again.
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        // When a preview view is set, its surface callback is detached too.
        if (mPreview != null) {
            mPreview.getHolder().removeCallback(mPreview);
        }
    }

    //Setting the accelerometer rotation of your phone for portrait and landscape orientation
    private void phoneOrientation(String check) {
        // ACCELEROMETER_ROTATION set to 0 turns auto-rotate off, and 1 turns it on. The two tests
        // are separate: "portrait" writes 0 and "landscape" writes 1, while a phrase with "set"
        // passes both, so 1 is what stays.
        if (check.contains("set") || check.contains("portrait")) {
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        }

        if (check.contains("set") || check.contains("landscape")) {
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        }
    }

    /**
     * The phrase is not inspected; any command that gets here opens the location settings.
     */
    private void location(String check) {
        Intent intent_location = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent_location);
    }

    /**
     * Sets an alarm from a spoken time through the clock app in one of three forms: a clock time
     * with a.m or p.m, a time relative to now in hours and/or minutes, or bare digits.
     * EXTRA_SKIP_UI asks the clock app to create the alarm without showing its screen.
     */
    private void wakeAt(String check) {
        // digits keeps only the digits of the whole sentence. It is used by the branches below that
        // have no a.m/p.m marker.
        String digits = check.replaceAll("[^0-9]", "");
        // Nothing happens when the sentence is not judged numerical.
        if (checkAvailabilty.isNumerical(check)) { //check if sentence contains a valid numerical indicating a time
            Intent i = null;
            if (check.contains("p.m") || check.contains("a.m")) {
                // "wake me at 7:30 p.m" splits into "wake me at 7" and "30 p.m", giving hour "7"
                // and min "30". Without a colon, "wake me at 7 p.m" gives hour "7" and min "0".
                // All digits before the colon go into the hour.
                String[] time_parts = check.split(":");
                String hour, min;
                if (time_parts.length > 1) {
                    hour = time_parts[0].replaceAll("[^0-9]", "");
                    min = time_parts[1].replaceAll("[^0-9]", "");
                } else {
                    hour = time_parts[0].replaceAll("[^0-9]", "");
                    min = "0";
                }
                // The AM/PM markers added below are English, whatever the device's language.
                SimpleDateFormat twelveHourFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                // The 24-hour formatter turns the parsed time back into "HH:mm" so the hour and
                // minute can be split out: "7:30 PM" becomes "19:30", and "12:15 AM" becomes
                // "00:15", so midnight is hour 0.
                SimpleDateFormat twentyFourHourFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                int h = 0, m = 0;
                if (check.contains("p.m")) {
                    Date d = null;
                    try {
                        // "7:0 PM" parses even though the pattern has two letters per field,
                        // because when parsing, SimpleDateFormat ignores the number of pattern
                        // letters unless it is needed to separate adjacent fields.
                        d = twelveHourFormat.parse(hour + ":" + min + " PM");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    String ts = twentyFourHourFormat.format(d);
                    String[] result = ts.split(":");
                    h = Integer.parseInt(result[0]);
                    m = Integer.parseInt(result[1]);
                } else if (check.contains("a.m")) {
                    Date d = null;
                    try {
                        d = twelveHourFormat.parse(hour + ":" + min + " AM");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    String ts = twentyFourHourFormat.format(d);
                    String[] result = ts.split(":");
                    h = Integer.parseInt(result[0]);
                    m = Integer.parseInt(result[1]);
                }
                i = new Intent(AlarmClock.ACTION_SET_ALARM);
                i.putExtra(AlarmClock.EXTRA_MESSAGE, "New Alarm");
                i.putExtra(AlarmClock.EXTRA_HOUR, h);
                i.putExtra(AlarmClock.EXTRA_MINUTES, m);
                i.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
                startActivity(i);
            } else if (check.contains("min") || check.contains("hour")) {
                Calendar calendar = Calendar.getInstance();
                int hour;
                int m;
                if (check.contains("hour") && check.contains("min")) {
                    //hours come first, then minutes
                    String numbers = check.replaceAll("[^-?0-9]+", " ");
                    // Numbers are taken in spoken order: "wake me in 2 hours and 30 minutes"
                    // leaves "2" and "30", which are added to the current hour and minute.
                    hour = calendar.get(Calendar.HOUR_OF_DAY) + Integer.parseInt(Arrays.asList(numbers.trim().split(" ")).get(0));
                    m = calendar.get(Calendar.MINUTE) + Integer.parseInt(Arrays.asList(numbers.trim().split(" ")).get(1));
                    // This first carry handles one overflow of the minutes; the general carry
                    // below handles any rest.
                    if (m >= 60) {
                        hour++;
                        m = m - 60;
                    }
                } else if (check.contains("hour")) {
                    // "in 3 hours" adds the digits of the whole sentence, 3, to the current hour
                    // and keeps the current minute.
                    hour = calendar.get(Calendar.HOUR_OF_DAY) + Integer.parseInt(digits);
                    m = calendar.get(Calendar.MINUTE);
                } else {
                    // Minutes only: "in 90 minutes" at 10:50 gives minute 140 with hour 10.
                    hour = calendar.get(Calendar.HOUR_OF_DAY);
                    m = calendar.get(Calendar.MINUTE) + Integer.parseInt(digits);
                }
                // The clock app takes hours 0-23 and minutes 0-59: carry and wrap past midnight.
                hour = (hour + m / 60) % 24;
                // Continuing the examples: 10:50 plus 90 minutes gives hour (10 + 140/60) % 24 =
                // 12 and minute 140 % 60 = 20, so 12:20. At 22:45, "2 hours and 30 minutes" gives
                // hour 24 and minute 75; the first carry makes that 25 and 15, and the wrap gives
                // (25 + 0) % 24 = 1, so 01:15.
                m = m % 60;
                i = new Intent(AlarmClock.ACTION_SET_ALARM);
                i.putExtra(AlarmClock.EXTRA_MESSAGE, "New Alarm");
                i.putExtra(AlarmClock.EXTRA_HOUR, hour);
                i.putExtra(AlarmClock.EXTRA_MINUTES, m);
                i.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
                startActivity(i);
            } else {
                // Bare digits: one or two digits are an hour on the hour, so "wake me at 7" gives
                // 07:00. More digits split into hour and minute: "wake me at 730" gives 7 and 30,
                // and "1045" gives 10 and 45. The digits come from the whole sentence.
                if (digits.length() == 1 || digits.length() == 2) {
                    i = new Intent(AlarmClock.ACTION_SET_ALARM);
                    i.putExtra(AlarmClock.EXTRA_MESSAGE, "New Alarm");
                    i.putExtra(AlarmClock.EXTRA_HOUR, Integer.parseInt(digits));
                    i.putExtra(AlarmClock.EXTRA_MINUTES, 0);
                    i.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
                    startActivity(i);
                } else {
                    // Integer division by 100 takes all but the last two digits as the hour, and
                    // the remainder as the minutes.
                    int hour = Integer.parseInt(digits) / 100;
                    int minutes = Integer.parseInt(digits) % 100;
                    i = new Intent(AlarmClock.ACTION_SET_ALARM);
                    i.putExtra(AlarmClock.EXTRA_MESSAGE, "New Alarm");
                    i.putExtra(AlarmClock.EXTRA_HOUR, hour);
                    i.putExtra(AlarmClock.EXTRA_MINUTES, minutes);
                    i.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
                    startActivity(i);
                }
            }
        }
    }

    /**
     * Acts only on a phrase with "app"; it starts the system UI's recents activity by explicit
     * component name.
     */
    private void recentApps(String check) {
        if (check.contains("app")) {
            Intent intent_recents = new Intent("com.android.systemui.recent.action.TOGGLE_RECENTS");
            intent_recents.setComponent(new ComponentName("com.android.systemui", "com.android.systemui.recents.RecentsActivity"));
            startActivity(intent_recents);
        }
    }

    private void camera(String check) {
        if (check.contains("open") || check.contains("on")) {
            Intent intent_camera = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            startActivity(intent_camera);
        }
        // "close" or "off" only shows a toast; no camera is closed here.
        if (check.contains("close") || check.contains("off")) {
            eu_consent_Class.ShowInfoToast(this, "Camera is already close!");
        }
    }

    /**
     * Expands the quick settings panel by reflection: StatusBarManager.expandSettingsPanel is
     * called on the "statusbar" service object. Any failure, such as a missing method or denied
     * access, is printed and ignored.
     */
    private void openQuickSettings(String check) {
        if (check.contains("notification")) {
            try {
                Object statusBarService = getSystemService("statusbar");
                Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
                Method expand = statusbarManager.getMethod("expandSettingsPanel");
                expand.invoke(statusBarService);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ADJUST_SAME with FLAG_SHOW_UI shows the media volume panel without changing the level, so
     * the user can adjust it there.
     */
    private void showVolumePanel(String check) {
        if (check.contains("adjust") || check.contains("volume")) {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
        }
    }


    /**
     * Asks for the app's full permission set. It runs from onResume on API 23 and up when
     * eu_consent_Helper.is_ad_closed is true.
     */
    private void PermissionDialog() {
        TedPermission.with(this)
                .setPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // A grant and a denial both clear the flag, so the next onResume does not
                        // ask again until the flag is set to true again.
                        eu_consent_Helper.is_ad_closed = false;

                        //Ask to enable GPS if it is disabled.
                        location_manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        // After a grant, a disabled GPS provider brings up the enable-GPS dialog.
                        if (!location_manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            NoGPSOnDialog();
                        }
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        eu_consent_Helper.is_ad_closed = false;
                    }
                }).check();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both steps run on every return to the screen, so the ad path can load a new native ad
        // each time.
        if (eu_consent_Helper.is_ad_closed) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionDialog();
            }
        }

        //Method for Ad Mob Consent
        AdMobConsent();
    }

    // Location updates, the flashlight's camera, the last recognizer and the static reference are
    // let go with the screen.
    @Override
    protected void onDestroy() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        releaseCamera();
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.destroy();
        }
        start_activity = null;
        super.onDestroy();
    }


    /**
     * Decides whether to show a native ad. With REMOVE_ADS set or no network, both ad areas are
     * hidden. Online, an ad loads when EEA_USER is false, or when it is true and ADS_CONSENT_SET
     * is true. Otherwise the consent process starts, receiving this activity and start_activity.
     */
    private void AdMobConsent() {

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {

            if (eu_consent_Class.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        //Show Native Ad
                        LoadUnifiedNativeAd();
                    } else {
                        eu_consent_Class.DoConsentProcess(this, start_activity);
                    }
                } else {
                    //Show Native Ad
                    LoadUnifiedNativeAd();
                }
            } else {
                rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_native_ad.setVisibility(View.GONE);

                rel_static_ads = (RelativeLayout) findViewById(R.id.static_layout);
                rel_static_ads.setVisibility(View.GONE);
            }

        } else {
            rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.GONE);

            rel_static_ads = (RelativeLayout) findViewById(R.id.static_layout);
            rel_static_ads.setVisibility(View.GONE);
        }
    }

    /**
     * Builds an AdLoader for one unified native ad, binds the loaded ad into native_ad_layout, and
     * sends a personalized or non-personalized request.
     */
    private void LoadUnifiedNativeAd() {
        // The ad unit id comes from eu_consent_Helper.ad_mob_native_ad_id.
        AdLoader.Builder builder = new AdLoader.Builder(this, eu_consent_Helper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Show the ad.
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.native_ad_layout);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                // Clearing the frame first means that a reload on a later onResume replaces the
                // old ad view rather than stacking a second one.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        // A failed load only logs; the ad frame keeps whatever it showed before.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Unified Native:", "Failed to load native ad!");

            }
        }).build();

        // Extras for non personalized ads
        Bundle extras = new Bundle();
        // "npa" set to "1" is the AdMob network extra for non-personalized ads; the bundle is
        // attached only when SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            // show non personalize ads
            native_ad_request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            // show personalize ads
            native_ad_request = new AdRequest.Builder().build();
        }
        // Load the ad with the ad request.
        adLoader.loadAd(native_ad_request);
    }

    private void PopulateUnifiedNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {

        // The lifecycle callback only passes the video-end event to its parent.
        VideoController vc = unifiedNativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        View adStore = adView.findViewById(R.id.ad_store);
        View adPrice = adView.findViewById(R.id.ad_price);
        View adCallToAction = adView.findViewById(R.id.ad_call_to_action);
        View adImage = adView.findViewById(R.id.ad_image);
        View adMedia = adView.findViewById(R.id.ad_media);
        View adAppIcon = adView.findViewById(R.id.ad_app_icon);
        View adHeadline = adView.findViewById(R.id.ad_headline);
        View adBody = adView.findViewById(R.id.ad_body);
        View adStars = adView.findViewById(R.id.ad_stars);
        View adAdvertiser = adView.findViewById(R.id.ad_advertiser);

        // Registering each asset view lets the SDK attach its click and impression handling to it.
        // setMediaView needs the ad_media view to be a MediaView, or the cast fails.
        adView.setIconView(adAppIcon);
        adView.setHeadlineView(adHeadline);
        adView.setBodyView(adBody);
        adView.setStarRatingView(adStars);
        adView.setPriceView(adPrice);
        adView.setStoreView(adStore);
        adView.setAdvertiserView(adAdvertiser);
        adView.setCallToActionView(adCallToAction);
        adView.setMediaView((MediaView) adMedia);

        // The separate image view stays hidden; images and video are shown through the media view.
        adImage.setVisibility(View.GONE);
        ((TextView) adHeadline).setText(unifiedNativeAd.getHeadline());
        ((TextView) adBody).setText(unifiedNativeAd.getBody());
        ((Button) adCallToAction).setText(unifiedNativeAd.getCallToAction());

        // Optional assets: a null value hides the view, and a present one is bound and shown.
        if (unifiedNativeAd.getIcon() == null) {
            adAppIcon.setVisibility(View.GONE);
        } else {
            ((ImageView) adAppIcon).setImageDrawable(
                    unifiedNativeAd.getIcon().getDrawable());
            adAppIcon.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getPrice() == null) {
            adPrice.setVisibility(View.INVISIBLE);
        } else {
            adPrice.setVisibility(View.VISIBLE);
            ((TextView) adPrice).setText(unifiedNativeAd.getPrice());
        }

        if (unifiedNativeAd.getStore() == null) {
            adStore.setVisibility(View.INVISIBLE);
        } else {
            adStore.setVisibility(View.VISIBLE);
            ((TextView) adStore).setText(unifiedNativeAd.getStore());
        }

        if (unifiedNativeAd.getStarRating() == null) {
            adStars.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adStars).setRating(unifiedNativeAd.getStarRating().floatValue());
            adStars.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getAdvertiser() == null) {
            adAdvertiser.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adAdvertiser).setText(unifiedNativeAd.getAdvertiser());
            adAdvertiser.setVisibility(View.VISIBLE);
        }

        // These lines run after the checks above, so they set the final state: body, store and
        // price are hidden, and stars and advertiser are shown even when the ad gave no value for
        // them.
        adBody.setVisibility(View.GONE);
        adStars.setVisibility(View.VISIBLE);
        adAdvertiser.setVisibility(View.VISIBLE);
        adStore.setVisibility(View.GONE);
        adPrice.setVisibility(View.GONE);

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(unifiedNativeAd);
    }


    /**
     * Without REMOVE_ADS and with a network, the library exit screen opens with the consent flags
     * and the ad unit id; otherwise the default exit dialog is used. The remove_ads argument is
     * always false on the exit-screen path.
     */
    @Override
    public void onBackPressed() {
        //Opening exit screen
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        if (!remove_ads) {
            if (eu_consent_Class.isOnline(this)) {
                //For opening your custom exit screen
                MyExitView.OpenExitScreen(remove_ads, FastSave.getInstance().getBoolean("EEA_USER", false),
                        FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false),
                        FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false),
                        eu_consent_Helper.ad_mob_native_ad_id
                );

            } else {
                //For opening default exit dialog
                eu_consent_Class.ExitDialog(this, start_activity);
            }

        } else {
            //For opening default exit dialog
            eu_consent_Class.ExitDialog(this, start_activity);
        }
    }

    //Schedule morning task
    public void MorningTask() {

        //--------------------- Morning Task ----------------------------------
        //Task Start with in a Morning at specific time Ex. 10:00am
        //* ---------------------------------------------------------------------
        Calendar calendar = Calendar.getInstance();
        // The target is 10:00:00.000 today, moved to tomorrow once that time has passed. At 11:30
        // the first broadcast is tomorrow at 10:00; at 09:00 it is today at 10:00.
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 00);

        Calendar currentTime = Calendar.getInstance();
        if (currentTime.after(calendar)) {
            //start from next day
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }


        Intent intent = new Intent(this, MorningReceiver.class);

        // PendingIntents match on request code and intent, and the target component is part of
        // that match. EveningTask uses the same code, 10000, with EveningReceiver, so the two
        // alarms stay separate. Scheduling again on the next onCreate replaces this alarm instead
        // of adding a second one.
        PendingIntent morningPendingIntent = PendingIntent.getBroadcast(this, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The interval is one day. From API 19, setRepeating alarms are inexact, so delivery can
        // drift from 10:00.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, morningPendingIntent);
    }

    //Schedule evening task
    public void EveningTask() {

        //--------------------- Night Task ----------------------------------
        //Task Start with in a Night at specific time Ex. 6:00pm
        //* -----------------------------------------------------------------
        Calendar calendar = Calendar.getInstance();
        //set the alarm time
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 00);

        Calendar currentTime = Calendar.getInstance();
        if (currentTime.after(calendar)) {
            //start from next day
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }


        // Same pattern at 18:00: at 19:00, the first evening broadcast is tomorrow at 18:00.
        Intent intent = new Intent(this, EveningReceiver.class);

        PendingIntent eveningPendingIntent = PendingIntent.getBroadcast(this, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Repeats every day, with the same inexact delivery as the morning alarm.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, eveningPendingIntent);

    }

    //Track user current location
    @SuppressLint("MissingPermission")
    public void GetCurrentLocation() {
        // Play Services must be available; otherwise its error dialog is shown and no location is
        // read.
        if (isGooglePlayServicesAvailable(this)) {
            //Getting location manager instance
            LocationManager locationManager;
            Location location = null;
            boolean isGPSEnabled;
            boolean isPassiveLocationEnabled;
            boolean isNetworkEnabled;
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            try {
                //getting GPS status
                isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                //getting Passive status
                isPassiveLocationEnabled = locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);

                //getting Network status
                isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                // With no provider on, the enable-GPS dialog opens. When called from onCreate, GPS
                // is already on, so this branch is not reached from there.
                if (!isGPSEnabled && !isNetworkEnabled && !isPassiveLocationEnabled) {
                    // NO GPS and Network provider is enable
                    NoGPSOnDialog();
                } else {
                    // Providers are tried in the order GPS, passive, network; a later one is used
                    // only when the earlier ones gave no last known location.
                    if (isGPSEnabled) {
                        // Updates come at most every 10000 ms and only after a move of 10000
                        // metres; they stay registered until onDestroy removes them.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10000, this);
                        Log.d("GPS", "GPS Enabled");

                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                mLatitude = location.getLatitude();
                                mLongitude = location.getLongitude();

                                //MapHelper keeps the current location for the map.
                                MapHelper.current_latitude = mLatitude;
                                MapHelper.current_longitude = mLongitude;

                                Log.e("GPS Loc:", "Latitude:-" + MapHelper.current_latitude);
                                Log.e("GPS Loc:", "Longitude:-" + MapHelper.current_longitude);
                                // Passing the cached fix on runs the same coordinate update and
                                // address lookup as a live update.
                                onLocationChanged(location);
                            }
                        }
                    }
                    //Get location from Passive Provider
                    if (isPassiveLocationEnabled) {
                        // Registered only when the GPS step found no last known location.
                        if (location == null) {
                            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 10000, 10000, this);
                            Log.d("Passive", "Passive Enabled");

                            if (locationManager != null) {
                                location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                                if (location != null) {
                                    mLatitude = location.getLatitude();
                                    mLongitude = location.getLongitude();

                                    //MapHelper keeps the current location for the map.
                                    MapHelper.current_latitude = mLatitude;
                                    MapHelper.current_longitude = mLongitude;
                                    Log.e("Passive Loc:", "Latitude:-" + MapHelper.current_latitude);
                                    Log.e("Passive Loc:", "Longitude:-" + MapHelper.current_longitude);
                                    onLocationChanged(location);
                                }
                            }
                        }
                    }

                    //Get location from Network Provider
                    if (isNetworkEnabled) {
                        // Registered only when neither GPS nor passive produced a last known
                        // location.
                        if (location == null) {
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 10000, this);
                            Log.d("Network", "Network Enabled");

                            if (locationManager != null) {
                                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                                if (location != null) {
                                    mLatitude = location.getLatitude();
                                    mLongitude = location.getLongitude();

                                    //MapHelper keeps the current location for the map.
                                    MapHelper.current_latitude = mLatitude;
                                    MapHelper.current_longitude = mLongitude;
                                    Log.e("Network Loc:", "Latitude:-" + MapHelper.current_latitude);
                                    Log.e("Network Loc:", "Longitude:-" + MapHelper.current_longitude);
                                    onLocationChanged(location);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    //Check if google play services are available, else show the error dialog
    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // Any status but success shows Play Services' own error dialog and stops the location
        // lookup.
        if (status == ConnectionResult.SUCCESS) {
            return true;
        }
        // Play Services' own dialog, shown with request code 0, which onActivityResult has no
        // branch for.
        GooglePlayServicesUtil.getErrorDialog(status, activity, 0).show();
        return false;
    }

    /*----------Dialog to enable GPS ---------*/
    private void NoGPSOnDialog() {
        // The dialog cannot be dismissed by back or an outside tap; the user must pick Enable or
        // Cancel.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Enable",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // Opens the location settings with GPS_REQUEST (1), the same value
                                // REQUEST_OK has.
                                startActivityForResult(callGPSSettingIntent, GPS_REQUEST);
                            }
                        });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }

                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each new fix overwrites the local and MapHelper coordinates and is then
        // reverse-geocoded; the address is only logged.
        try {
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
            Log.e("currentlatlng1", MapHelper.current_latitude + "::" + MapHelper.current_longitude);
            //MapHelper keeps the current location for the map.
            MapHelper.current_latitude = mLatitude;
            MapHelper.current_longitude = mLongitude;
            Log.e("currentlatlng", MapHelper.current_latitude + "::" + MapHelper.current_longitude);
            LatLng latLng = new LatLng(mLatitude, mLongitude);

            Geocoder gcd = new Geocoder(this, Locale.getDefault());
            List<Address> addresses;
            // Asks for at most one address, and the call blocks while the lookup runs. An empty
            // list makes get(0) throw IndexOutOfBoundsException, and a null list throws a
            // NullPointerException; both are caught below, as is an IOException from the lookup.
            addresses = gcd.getFromLocation(mLatitude,
                    mLongitude, 1);
            Address returnedAddress = addresses.get(0);
            int maxAddressIndex = returnedAddress.getMaxAddressLineIndex();
            StringBuilder strReturnedAddress = new StringBuilder("");

            if (maxAddressIndex > 0) {
                for (int j = 0; j < maxAddressIndex; j++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(j)).append("\n");
                }
            } else {
                strReturnedAddress.append(returnedAddress.getAddressLine(0)).append("\n");
            }

            String currentaddress = strReturnedAddress.toString();
            Log.e("Current Latitude :: ", String.valueOf(mLatitude));
            Log.e("Current Longitude :: ", String.valueOf(mLongitude));
            Log.e("Current Address :: ", currentaddress);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Turns on the my-location layer, seeds the position from the best enabled provider's last
     * fix, then requests updates every 20000 ms with no minimum distance.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.setMyLocationEnabled(true);

        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // An empty Criteria with enabledOnly set to true returns the best provider that is
        // currently enabled.
        String bestProvider = locationManager.getBestProvider(criteria, true);
        Location location = locationManager.getLastKnownLocation(bestProvider);
        if (location != null) {
            onLocationChanged(location);
        }
        locationManager.requestLocationUpdates(bestProvider, 20000, 0, this);
    }
}
