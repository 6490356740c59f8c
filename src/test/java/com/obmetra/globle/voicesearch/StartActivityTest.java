/*
 * Robolectric tests that drive StartActivity through its buttons, its speech-result path, its back
 * and consent dialogs, its ad slots and the two daily reminder alarms. Most tests build the screen
 * with start() and then speak through say(). say() empties the queue of started intents, clicks
 * the speak button, answers the recognizer intent with one phrase and returns the intent the
 * command started. The tests share static state: setUp resets eu_consent_Helper.is_ad_closed, and
 * tearDown puts back the JVM default time zone and locale that wakeAtReadsEachTimeForm changes.
 */
package com.obmetra.globle.voicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.obmetra.globle.voicesearch.firebase.EveningReceiver;
import com.obmetra.globle.voicesearch.firebase.MorningReceiver;
import com.obmetra.globle.voicesearch.nearby.MapHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** The main screen: start-up, voice commands, buttons, exit, consent and the daily reminders. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * One day in milliseconds (86,400,000). It serves as the expected repeat interval and as the
     * upper bound for the first trigger time.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * The Robolectric application. System services fetched from it are the shadowed ones whose
     * state the tests set and read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a fresh instance for each test, so these fields hold the defaults as they were
     * before the test changed them.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        // Static: true would make every test's first resume open the permission screen.
        eu_consent_Helper.is_ad_closed = false;
    }

    /**
     * Time zone and locale defaults are JVM-wide, so a changed value would leak into every later
     * test in the same run.
     */
    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    @Test
    public void launcherScreenStartsWithButtonsShortcutsAndAd() {
        // Sets the flag that setUp clears, so that the first resume opens the permission screen
        // that is checked at the end.
        eu_consent_Helper.is_ad_closed = true;
        StartActivity activity = start();
        // isShown needs the view and each of its ancestors to be visible, so a hidden container
        // fails this too.
        for (int id : new int[]{R.id.img_btn_speak, R.id.img_info, R.id.img_start, R.id.img_command_list, R.id.add_browser}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        RecyclerView shortcuts = activity.findViewById(R.id.main_browser_list);
        // There must be one shortcut row for each entry of the browser_array resource.
        assertEquals(app.getResources().getStringArray(R.array.browser_array).length, shortcuts.getAdapter().getItemCount());
        ViewGroup ad = activity.findViewById(R.id.native_ad_layout);
        // A native ad view as the first child shows that an ad was placed during setup itself.
        assertTrue(ad.isShown() && ad.getChildAt(0) instanceof UnifiedNativeAdView);
        // The first resume asks for the start-up permissions.
        assertEquals(TedPermissionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startSchedulesTheMorningAndEveningReminders() {
        // setup() on its own must schedule the alarms; no button or command is involved.
        start();
        List<String> receivers = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            // The saved intent inside each alarm's PendingIntent names the receiver it will fire.
            String receiver = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            receivers.add(receiver);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            // Calendar.getInstance uses the default zone, and the text has no zero padding, so the
            // morning alarm must read 10:0 (10:00 local) and the other alarm 18:0.
            assertEquals(receiver.equals(MorningReceiver.class.getName()) ? "10:0" : "18:0", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
            // The first trigger must be the next occurrence. For example, at 11:00 the morning
            // alarm fires at 10:00 tomorrow, 23 hours ahead, which is within one DAY.
            assertTrue(alarm.triggerAtTime > System.currentTimeMillis() && alarm.triggerAtTime <= System.currentTimeMillis() + DAY);
            assertEquals(DAY, alarm.interval);
        }
        // The lists are compared as sets, so both receivers must be present and no third one, in
        // any order.
        assertEquals(new HashSet<>(Arrays.asList(MorningReceiver.class.getName(), EveningReceiver.class.getName())), new HashSet<>(receivers));
    }

    @Test
    public void eachReminderPostsANotificationThatOpensTheMainScreen() {
        start();
        // fireAlarm sends the alarm's PendingIntent at once and ignores its trigger time.
        ShadowAlarmManager alarm_manager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            alarm_manager.fireAlarm(alarm);
        }
        // Idling the main looper lets the broadcast receivers run and post their notifications.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Two notifications, one from each reminder.
        assertEquals(2, notifications.size());
        List<String> titles = new ArrayList<>();
        for (Notification notification : notifications.getAllNotifications()) {
            titles.add(notification.extras.getString(Notification.EXTRA_TITLE));
            // Tapping either notification must reopen StartActivity.
            assertEquals(StartActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        assertTrue(titles.containsAll(Arrays.asList(app.getString(R.string.morning_notification_title), app.getString(R.string.evening_notification_title))));
    }

    @Test
    public void spokenCommandsOpenTheirScreens() {
        StartActivity activity = start();
        // Each pair holds a spoken phrase and the action its started intent must carry. c[0] is
        // passed as the failure message, so a failure names the phrase.
        String[][] cases = {
                {"set alarm", AlarmClock.ACTION_SET_ALARM},
                {"cancel the alarm", AlarmClock.ACTION_SHOW_ALARMS},
                {"open settings", Settings.ACTION_SETTINGS},
                {"open camera", MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA},
                {"open location", Settings.ACTION_LOCATION_SOURCE_SETTINGS},
                {"play music", MediaStore.INTENT_ACTION_MUSIC_PLAYER},
                {"open youtube", Intent.ACTION_VIEW},
        };
        for (String[] c : cases) {
            assertEquals(c[0], c[1], say(activity, c[0]).getAction());
        }
        // The words after the keyword become the search_query parameter. They are trimmed, so
        // spaces left around them do not matter.
        assertEquals("cats", say(activity, "open youtube cats").getData().getQueryParameter("search_query").trim());
        // Recent apps are opened by an explicit component, not by an action.
        assertEquals("com.android.systemui.recents.RecentsActivity", say(activity, "show recent apps").getComponent().getClassName());
    }

    @Test
    @Config(shadows = VolumePanel.class)
    public void spokenCommandsChangeDeviceSettings() {
        StartActivity activity = start();
        // say() returns the most recently started intent, the discoverable request. The enable
        // request, started before it, is the one popped next.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, say(activity, "turn on bluetooth").getAction());
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());
        // The adapter is marked enabled so that "turn off" has a state to change.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        say(activity, "turn off bluetooth");
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        say(activity, "put the phone on vibrate");
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        say(activity, "set normal mode");
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // Silent mode needs Do Not Disturb access: the settings screen first, then the mode on return.
        Intent access = say(activity, "set silent mode");
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, access.getAction());
        // Access is granted before the result arrives, as it would be on the settings screen.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        // The result code is RESULT_CANCELED, yet silent mode is still set, so the return path
        // acts on the granted access and not on the code.
        shadowOf(activity).receiveResult(access, Activity.RESULT_CANCELED, null);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        say(activity, "turn off wi-fi");
        assertFalse(wifi.isWifiEnabled());
        // The toast count is taken before Wi-Fi is switched on from off, a case that must show no
        // toast.
        int toasts = ShadowToast.shownToastCount();
        say(activity, "Wi-Fi on");
        assertTrue(wifi.isWifiEnabled());
        assertEquals(toasts, ShadowToast.shownToastCount());
        // A second "on" while Wi-Fi is already enabled is the case that shows the toast.
        say(activity, "Wi-Fi on");
        assertEquals("WiFi is already enabled!", ShadowToast.getTextOfLatestToast());

        // Recognizers often capitalise the first word.
        say(activity, "Portrait orientation");
        // Portrait must write 0 and landscape 1 to ACCELEROMETER_ROTATION. The -1 default would
        // show that the setting was never written.
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        say(activity, "Landscape orientation");
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));

        // With the flash feature reported, the command takes the camera path instead of the
        // no-flash toast seen in firstMatchingKeywordDecides.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        say(activity, "turn on flash");
        // The camera is read from the activity's field, because only the activity holds it.
        Camera camera = activity.mCamera;
        // The host's camera has no torch mode, so the fallback "on" is set.
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera.getParameters().getFlashMode());
        say(activity, "turn off flash");
        // Turning the flash off must release the camera, not just change its mode.
        assertTrue(shadowOf(camera).isReleased());

        // shownFlags is static and is not cleared between tests, so it is reset before use.
        VolumePanel.shownFlags = 0;
        say(activity, "Volume panel");
        // The volume panel command must adjust with FLAG_SHOW_UI and no other flag.
        assertEquals(AudioManager.FLAG_SHOW_UI, VolumePanel.shownFlags);
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void flashWithTheCameraHeldByAnotherAppSaysSo() {
        // BusyCamera makes Camera.open throw. The activity must handle the throw by leaving
        // mCamera null and showing a toast.
        StartActivity activity = start();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        say(activity, "turn on flash");
        assertNull(activity.mCamera);
        assertEquals("Camera is in use by another app!", ShadowToast.getTextOfLatestToast());
    }

    /** A camera that another app holds: opening it fails, as the camera service does then. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        /**
         * Replaces the static open() for this test's Camera class, so every open attempt fails.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /** Keeps the flags of the last volume adjustment, which the host's audio manager drops. */
    @Implements(AudioManager.class)
    public static class VolumePanel extends ShadowAudioManager {
        /**
         * Static so that the test can read it without looking up the shadow instance.
         */
        static int shownFlags;

        @Override
        @Implementation
        protected void adjustStreamVolume(int stream, int direction, int flags) {
            shownFlags = flags;
            // Calling super keeps the parent shadow's volume bookkeeping, so only the recording is
            // added.
            super.adjustStreamVolume(stream, direction, flags);
        }
    }

    @Test
    public void locationUpdateWithNoKnownAddressKeepsThePositionAndUpdatesEndWithTheScreen() {
        // Location permissions and an enabled GPS provider are both needed for the screen to
        // request updates during setup.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.758);
        here.setLongitude(-73.9855);
        // The host's geocoder knows no address for any point.
        shadowOf(locations).simulateLocation(here);
        // Idling delivers the simulated location to the listener on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Exact match with a delta of 0: the position is stored even though no address was found
        // for it.
        assertEquals(40.758, MapHelper.current_latitude, 0);
        controller.destroy();
        // Destroying the screen must unregister its listener, which leaves no GPS requests.
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void wakeAtReadsEachTimeForm() {
        StartActivity activity = start();
        // "7:30 p.m" becomes 19:30 (12 added to 7). "7 a.m" becomes 7:00, "6" with no suffix
        // becomes 6:00, and "730" is split into 7 and 30.
        assertAlarm(say(activity, "wake me at 7:30 p.m"), 19, 30);
        assertAlarm(say(activity, "wake me at 7 a.m"), 7, 0);
        assertAlarm(say(activity, "wake me at 6"), 6, 0);
        assertAlarm(say(activity, "wake me at 730"), 7, 30);
        // a.m and p.m are read the same whatever the device's language.
        Locale.setDefault(Locale.KOREA);
        assertAlarm(say(activity, "wake me at 7:30 p.m"), 19, 30);
        // Relative forms count from now; at 23:30 they pass midnight.
        setLocalTime(23, 30);
        // With the clock at 23:30: plus 2 hours gives 01:30 the next day, plus 45 minutes gives
        // 00:15, and plus 1 h 45 min gives 01:15.
        assertAlarm(say(activity, "wake me in 2 hours"), 1, 30);
        assertAlarm(say(activity, "wake me in 45 minutes"), 0, 15);
        assertAlarm(say(activity, "wake me in 1 hour 45 minutes"), 1, 15);
        // A phrase with no time starts nothing, so say() returns null.
        assertNull(say(activity, "wake me up"));
    }

    @Test
    public void firstMatchingKeywordDecides() {
        StartActivity activity = start();
        // The phrase holds both "settings" and "location", and the general settings screen wins.
        assertEquals(Settings.ACTION_SETTINGS, say(activity, "open location settings").getAction());
        // "torch" reaches the flash branch before "camera"; without a flash it says so.
        assertNull(say(activity, "turn on the camera torch"));
        // No flash feature is reported in this test, so the flash branch ends in its toast.
        assertEquals("Your device doesn't support flash light!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoHomeAndCommandsButtonsOpenTheirScreens() {
        StartActivity activity = start();
        activity.findViewById(R.id.img_info).performClick();
        assertEquals(InfoActivity.class.getName(), nextStarted(activity));
        activity.findViewById(R.id.img_command_list).performClick();
        assertEquals(EditCommandActivity.class.getName(), nextStarted(activity));
        // The home button opens the permission screen while any of the six permissions is missing.
        activity.findViewById(R.id.img_start).performClick();
        assertEquals(TedPermissionActivity.class.getName(), nextStarted(activity));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Once all six permissions are granted, the same button goes straight to HomeActivity.
        activity.findViewById(R.id.img_start).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void backAsksBeforeLeavingOnlineAndOffline() {
        StartActivity activity = start();
        activity.onBackPressed();
        // The negative button dismisses the dialog and the screen stays open. The positive button
        // finishes the screen.
        clickButton(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        // Offline, the same exit dialog must still appear and still finish the screen.
        goOffline();
        StartActivity offline = start();
        offline.onBackPressed();
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(offline.isFinishing());
    }

    @Test
    public void consentFormShownToEeaUserAndChoiceSaved() {
        // The flag is stored before the activity is built, so setup shows the consent dialog
        // instead of loading an ad.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        ViewGroup ad = controller.get().findViewById(R.id.native_ad_layout);
        assertEquals(0, ad.getChildCount());
        assertEquals("Ads consent", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The negative choice must record both that consent was given and that ads are
        // non-personalized.
        clickButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
        // The next resume, now with consent stored, loads the native ad into the same slot.
        controller.pause().resume();
        assertTrue(ad.getChildAt(0) instanceof UnifiedNativeAdView);
    }

    @Test
    public void adSlotsHiddenWhenAdsRemovedOrOffline() {
        // With REMOVE_ADS set, the ad slots are hidden and no reminder alarm is scheduled either.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        assertAdSlotsHidden(start());
        assertTrue(alarms().isEmpty());

        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        // Offline with ads allowed, the slots are still hidden.
        goOffline();
        assertAdSlotsHidden(start());
    }

    /**
     * setup() runs create, start, post-create, resume and visible, so the first resume has already
     * happened on return.
     */
    private static StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    // Speaks the words through the speak button; returns the last screen the command opened, if any.
    private Intent say(StartActivity activity, String words) {
        // Granting both permissions before each click makes the button start the recognizer
        // instead of asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Empties the queue, for example of the permission screen from the first resume, so that
        // the next pop is the recognizer intent.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        activity.findViewById(R.id.img_btn_speak).performClick();
        Intent recognizer = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
        // The spoken phrase is the only recognition result.
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(words)));
        shadowOf(activity).receiveResult(recognizer, Activity.RESULT_OK, result);
        // Returns null when the command started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void assertAlarm(Intent alarm, int hour, int minutes) {
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.getAction());
        // Hour and minutes are compared as one "h:m" string, so a failure shows both. A missing
        // extra reads as -1.
        assertEquals(hour + ":" + minutes, alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1) + ":" + alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
    }

    private static void assertAdSlotsHidden(StartActivity activity) {
        assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.static_layout).getVisibility());
    }

    private static void clickButton(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        // Idling runs the work that the button's click handler posted, such as finishing the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private void goOffline() {
        // A disconnected Wi-Fi network marked available, so the screen sees a network that is not
        // connected.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    // Makes the local clock read hour:minute now, through the default time zone's offset.
    private static void setLocalTime(int hour, int minute) {
        // Gives the zone offset that makes local time read hour:minute. It is the target minus UTC
        // time of day, folded into [-12 h, +12 h). Example: at UTC 10:00 with a target of 23:30,
        // the difference is 13.5 h, and (13.5 + 24 + 12) % 24 - 12 = -10.5 h. Adding DAY keeps the
        // value positive before %, which in Java takes the sign of the dividend.
        long offset = ((hour * 60 + minute) * 60 * 1000L - System.currentTimeMillis() % DAY + DAY + DAY / 2) % DAY - DAY / 2;
        // The offset is at most 12 hours in milliseconds, so the int cast cannot overflow.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }
}
