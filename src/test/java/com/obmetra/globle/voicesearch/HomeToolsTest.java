/*
 * Robolectric tests that drive the home screen and its tool screens through their views. They
 * cover card taps with and without the interstitial ad, launching apps and dialing contacts by
 * faked speech, banner replacement on resume, and command edits that survive a restart. speak
 * fakes recognition: it taps a mic button, checks that a recognizer intent was started, answers
 * RESULT_OK with one phrase, then idles the main looper. Before each test, setUp grants microphone
 * and contacts permissions and registers PhoneBook as the contacts provider.
 */
package com.obmetra.globle.voicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.obmetra.globle.voicesearch.application.AppActivity;
import com.obmetra.globle.voicesearch.contact.ContactActivity;
import com.obmetra.globle.voicesearch.nearby.NearByPlacesActivity;
import com.obmetra.globle.voicesearch.note.NotesMainActivity;
import com.obmetra.globle.voicesearch.othersearch.WebSearchActivity;
import com.obmetra.globle.voicesearch.voicerecording.VoiceRecordMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The home screen's cards, apps and contacts by voice, and the editable command list. */
@RunWith(RobolectricTestRunner.class)
public class HomeToolsTest {

    /**
     * CARDS and SCREENS are parallel arrays: tapping card i must open SCREENS[i], so their orders
     * must match.
     */
    private static final int[] CARDS = {R.id.card_app, R.id.card_map, R.id.card_contact, R.id.card_note, R.id.card_voice, R.id.card_other};
    private static final Class<?>[] SCREENS = {AppActivity.class, NearByPlacesActivity.class, ContactActivity.class,
            NotesMainActivity.class, VoiceRecordMainActivity.class, WebSearchActivity.class};

    /**
     * ContactActivity's query (phone numbers whose display name is LIKE the pattern) answered from
     * a fixed phone book; the rest of the provider is ShortcutsTest's.
     */
    public static class PhoneBook extends ShortcutsTest.Contacts {
        /**
         * Answers only the display-name search. Each row is placed by position as name then
         * number, so the activity's projection must list those two columns in that order.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes whatever columns the caller asked for.
            MatrixCursor c = new MatrixCursor(projection); // display_name, data1
            // Turns the SQL LIKE pattern into a regex by replacing % with .*. For example,
            // "%alice%" becomes ".*alice.*", which matches both "alice smith" and "malice brown".
            String like = args[0].toLowerCase().replace("%", ".*");
            for (String[] row : new String[][]{{"Alice Smith", "555-0100"}, {"Bob Jones", "555-0111"}, {"Malice Brown", "555-0122"}}) {
                // Rows are added only for a display_name LIKE selection, so any other query gets
                // an empty cursor.
                if (selection.startsWith("display_name LIKE") && row[0].toLowerCase().matches(like)) {
                    c.addRow(row);
                }
            }
            return c;
        }
    }

    @Before
    public void setUp() {
        // Granting these up front lets the screens' permission checks pass with no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS);
        // Registered under the contacts authority, so ContactActivity's ContactsContract queries
        // reach PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
    }

    @Test
    public void eachCardOpensItsScreenThroughTheInterstitialAndBackLeaves() {
        // setup runs create, start and resume, so the activity is already resumed when the loop
        // begins.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        for (int i = 0; i < CARDS.length; i++) {
            // Without this, the card tapped before would have used up the ad, and the isLoaded
            // check below would fail from the second card on.
            controller.pause().resume(); // every resume loads a fresh house ad
            assertTrue(home.admob_interstitial.isLoaded());
            home.findViewById(CARDS[i]).performClick();
            // The ad is no longer loaded, which shows it was shown before the screen opened.
            assertFalse("the ad was shown first", home.admob_interstitial.isLoaded());
            // getNextStartedActivity removes the intent it returns, so each pass sees only what
            // its own tap started.
            assertEquals(SCREENS[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Back from the home screen finishes it rather than opening another screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void withAdsRemovedCardsOpenTheirScreensDirectlyAndBackLeaves() {
        // Saved before the activity is built. With it set, no interstitial exists at all, as the
        // assertNull below checks.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNull(home.admob_interstitial);
        for (int i = 0; i < CARDS.length; i++) {
            home.findViewById(CARDS[i]).performClick();
            assertEquals(SCREENS[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void spokenAppNameListsTheMatchingAppsAndTapLaunchesIt() {
        // Two labels start with "Speedy Notes" and one is unrelated. This checks that the exact
        // label and a longer one both match while others are left out.
        install("com.example.speedy", "Speedy Notes");
        install("com.example.speedypro", "Speedy Notes Pro");
        install("com.example.chess", "Chess");
        AppActivity apps = Robolectric.buildActivity(AppActivity.class).setup().get();
        speak(apps, R.id.btn_launch_app, "Speedy Notes");

        ListView list = apps.findViewById(R.id.main_list);
        assertEquals(Arrays.asList("Speedy Notes", "Speedy Notes Pro"), appNames(list));
        assertEquals(View.GONE, apps.findViewById(R.id.txt_hint).getVisibility());
        // Position 1 is "Speedy Notes Pro", so the launched component must be the .Main activity
        // that install registered for it.
        shadowOf(list).performItemClick(1);
        Intent launch = shadowOf(apps).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.speedypro", "com.example.speedypro.Main"), launch.getComponent());
    }

    @Test
    public void unknownOrPartialAppNameSaysNotInstalled() {
        install("com.example.speedy", "Speedy Notes");
        AppActivity apps = Robolectric.buildActivity(AppActivity.class).setup().get();
        speak(apps, R.id.btn_launch_app, "speedy"); // only part of an installed name
        // Part of a name lists nothing: the list is hidden, the hint is shown, and a toast appears
        // instead of a launch.
        assertEquals(View.GONE, apps.findViewById(R.id.main_list).getVisibility());
        assertEquals(View.VISIBLE, apps.findViewById(R.id.txt_hint).getVisibility());
        assertEquals("Application not installed!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(apps).getNextStartedActivity());
    }

    @Test
    public void spaceLessMatchListsTheApp() {
        install("com.example.tube", "YouTube");
        AppActivity apps = Robolectric.buildActivity(AppActivity.class).setup().get();
        speak(apps, R.id.btn_launch_app, "you tube"); // "youtube" without its space is an installed label
        ListView list = apps.findViewById(R.id.main_list);
        assertEquals(Arrays.asList("YouTube"), appNames(list));
        assertEquals(View.GONE, apps.findViewById(R.id.txt_hint).getVisibility());
        // Robolectric clears toasts between tests, so a null here means this speech raised none.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aResumeShowsItsNewBannerAdInPlaceOfTheOldOne() {
        // Shared with ShortcutsTest, which runs the same check on WebSearchActivity.
        assertResumeReplacesTheBannerAd(Robolectric.buildActivity(AppActivity.class).setup());
    }

    /** After a pause and resume, the new ad's banner, with its AdChoices icon, is the one shown. */
    static void assertResumeReplacesTheBannerAd(ActivityController<? extends Activity> controller) {
        // The slot is fetched once, before the resume. The same container must then hold the new
        // banner.
        ViewGroup slot = controller.get().findViewById(R.id.ad_layout);
        View first = slot.getChildAt(0);
        controller.pause().resume();
        // Exactly one child means the old banner was removed, not left under the new one.
        assertEquals(1, slot.getChildCount());
        assertNotSame(first, slot.getChildAt(0));
        // The new banner's AdChoices container must hold exactly one view, its icon.
        assertEquals(1, ((ViewGroup) slot.getChildAt(0).findViewById(R.id.ad_choices_container)).getChildCount());
    }

    @Test
    public void youtubeWordsOpenYouTubeOrSearchIt() {
        AppActivity apps = Robolectric.buildActivity(AppActivity.class).setup().get();
        speak(apps, R.id.btn_launch_app, "Open YouTube"); // 12 characters or fewer: the home page
        assertEquals("http://www.youtube.com", shadowOf(apps).getNextStartedActivity().getDataString());
        speak(apps, R.id.btn_launch_app, "youtube funny cats");
        // A longer phrase loses the word "youtube" but keeps the space after it, so the query is "
        // funny cats", unencoded.
        assertEquals("https://www.youtube.com/results?search_query= funny cats", shadowOf(apps).getNextStartedActivity().getDataString());
    }

    @Test
    public void spokenNameListsContactsWithNumbersAndTapDials() {
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // "alice" matches both "Alice Smith" and "Malice Brown" in PhoneBook, so two rows are
        // expected.
        speak(contacts, R.id.btn_speak_contact, "alice");

        ListView list = contacts.findViewById(R.id.contact_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // getView with a null convert view inflates a fresh row, so the test reads what the
        // adapter would display.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Malice Brown", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("555-0122", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        shadowOf(list).performItemClick(1);
        Intent dial = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        assertEquals("tel:555-0122", dial.getDataString());
    }

    @Test
    public void noContactFoundShowsHintAndError() {
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
        // "carol" matches no PhoneBook name, so the cursor comes back empty.
        speak(contacts, R.id.btn_speak_contact, "carol");
        assertEquals(View.GONE, contacts.findViewById(R.id.contact_list).getVisibility());
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.txt_hint).getVisibility());
        assertEquals("No contact found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editedCommandsAreKeptAfterRestartEvenWhenEmpty() {
        // The defaults come from the help string array. With nothing saved, the editor shows them
        // unchanged.
        String[] help = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.help);
        EditCommandActivity edit = Robolectric.buildActivity(EditCommandActivity.class).setup().get();
        assertEquals(Arrays.asList(help), commands(edit));

        editCommand(edit, 1, "call mom");
        assertEquals("Command edit successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("call mom", commands(edit).get(1));
        // An empty command is accepted and stored, not reverted to its default.
        editCommand(edit, 2, "");

        // A new instance sees only what was saved, which proves the edits outlive the first
        // activity.
        EditCommandActivity restarted = Robolectric.buildActivity(EditCommandActivity.class).setup().get();
        ArrayList<String> expected = new ArrayList<>(Arrays.asList(help));
        expected.set(1, "call mom");
        expected.set(2, "");
        assertEquals(expected, commands(restarted));
    }

    /** Installs an app whose launcher activity is <package>.Main. */
    private static void install(String pkg, String label) {
        // Each call adds a package with a launcher activity, so the package manager reports it as
        // a launchable app.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // nonLocalizedLabel makes this string the label the package manager returns.
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Without the MAIN/LAUNCHER filter, the package would be installed but have no launcher
        // entry.
        pm.addIntentFilterForActivity(main, launcher);
    }

    /** Taps the mic and answers the recognizer it starts with the words. */
    private static void speak(Activity activity, int mic, String words) {
        activity.findViewById(mic).performClick();
        // The mic tap must have started the recognizer. Its intent is reused so the result is
        // matched to that request.
        Intent recognizer = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
        Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(words)));
        // receiveResult pairs the intent with its request code and calls onActivityResult with
        // RESULT_OK and the phrase as the only result.
        shadowOf(activity).receiveResult(recognizer, Activity.RESULT_OK, data);
        // Runs anything the activity posted while handling the result, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ArrayList<String> appNames(ListView list) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Reads each row's txt_app_name view, so the check covers the shown label rather than
            // the adapter's data.
            names.add(((TextView) row.findViewById(R.id.txt_app_name)).getText().toString());
        }
        return names;
    }

    private static ArrayList<String> commands(EditCommandActivity edit) {
        ListView list = edit.findViewById(R.id.list_command);
        ArrayList<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            shown.add(((TextView) row.findViewById(R.id.txt_cmd)).getText().toString());
        }
        return shown;
    }

    private static void editCommand(EditCommandActivity edit, int position, String typed) {
        // Tapping a row opens an edit dialog whose content view is a single EditText.
        shadowOf((ListView) edit.findViewById(R.id.list_command)).performItemClick(position);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(typed);
        // The positive button saves. Idling lets the toast and the list update finish.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
