/*
 * Robolectric tests of StartActivity's shortcut list, its drag-and-menu editor, and
 * WebSearchActivity's language choice and search, all checked through views and started intents.
 * Contacts stands in for the contacts provider with a single contact, and HomeToolsTest builds
 * PhoneBook on it. Before every test, setUp resets static flags on eu_consent_Helper,
 * StartActivity and WebSearchActivity, so a value left by one test cannot steer the next. The
 * tests share state through the "Browser List", "Browser Name", "Browser Link" and "My Language
 * Pref" preferences, which some of them write before building an activity.
 */
package com.obmetra.globle.voicesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obmetra.globle.voicesearch.othersearch.WebSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import github.nisrulz.recyclerviewhelper.RVHAdapter;

/** The main screen's search shortcuts, the shortcut editor and web search. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest {

    /** The contacts provider: one contact, "Alice Smith" (id 7), with a phone number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The filter URI carries the typed name as its last segment. A match needs "alice
            // smith" to contain it, so "alice" or "smith" match and "bob" does not.
            if (uri.getPathSegments().contains("filter")) { // Contacts.CONTENT_FILTER_URI/<name>
                MatrixCursor c = new MatrixCursor(new String[]{"_id", "lookup", "display_name"});
                if ("alice smith".contains(uri.getLastPathSegment().toLowerCase())) {
                    c.addRow(new Object[]{7, "k7", "Alice Smith"});
                }
                return c;
            }
            // Every other query is treated as the phone lookup, whose first argument is the
            // contact id. Only id 7 has a number.
            MatrixCursor c = new MatrixCursor(new String[]{"data1"}); // Phone.CONTENT_URI by contact_id
            // Queries sent without selection arguments pass null, hence the check.
            if (args != null && "7".equals(args[0])) {
                c.addRow(new Object[]{"555-0100"});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Static fields outlive a single activity, so each test starts from the same values.
        eu_consent_Helper.is_ad_closed = false;
        StartActivity.contact = false;
        WebSearchActivity.contact = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Registered under the contacts authority, so the contact lookups of StartActivity and
        // WebSearchActivity reach Contacts.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
    }

    @Test
    public void shortcutOpensItsLinkWithTheWords() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        row(mainList(activity), 1).performClick(); // Wikkiepedia
        Intent recognizer = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
        // The recognizer's prompt is the shortcut's name.
        assertEquals("Wikkiepedia", recognizer.getStringExtra(RecognizerIntent.EXTRA_PROMPT));

        answer(activity, recognizer, "red fox");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The spoken words are appended to the shortcut's link with the space encoded as %20.
        assertEquals("https://en.wikipedia.org/wiki/Special:Search?search=red%20fox", view.getDataString());
    }

    @Test
    public void contactShortcutFindsTheContactOrSaysNoneFound() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        row(mainList(activity), 7).performClick(); // Contact
        Intent recognizer = shadowOf(activity).getNextStartedActivity();
        assertEquals("Contact", recognizer.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
        answer(activity, recognizer, "alice");
        // A found contact is opened by its contact URI, ending in id 7.
        assertEquals("content://com.android.contacts/contacts/7", shadowOf(activity).getNextStartedActivity().getDataString());

        row(mainList(activity), 7).performClick();
        answer(activity, shadowOf(activity).getNextStartedActivity(), "bob");
        // When no contact matches, nothing is started and a toast appears instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No contact found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editorReordersRemovesAndSetsDefaultKeptAfterRestart() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // add_browser opens the editor dialog, whose content view is the RecyclerView.
        activity.findViewById(R.id.add_browser).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView editor = (RecyclerView) shadowOf(dialog).getView();

        ((RVHAdapter) editor.getAdapter()).onItemMove(0, 1); // drag Google below Wikkiepedia
        // After the move, the order is Wikkiepedia, Google, Yandex, Youtube, bing, so row 2 is
        // Yandex.
        menu(row(editor, 2), 1); // remove Yandex
        // Removing Yandex shifts the rows up: Wikkiepedia, Google, Youtube, bing, so row 3 is now
        // bing.
        menu(row(editor, 3), 0); // bing as the default engine
        assertEquals("bing is set as default browser to search!", ShadowToast.getTextOfLatestToast());
        // The editor's changes reach the main list only through OK. Idling lets the dialog's
        // handler finish.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> expected = Arrays.asList("Wikkiepedia", "Google", "Youtube", "bing", "Yahoo", "Google Play", "Contact");
        assertEquals(expected, names(mainList(activity)));

        // A fresh activity must read the same order back from the saved preferences.
        StartActivity restarted = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(expected, names(mainList(restarted)));
        assertEquals("bing", StartActivity.main_browser_name);
        // main_link is the search link that belongs to bing.
        assertEquals("https://www.bing.com/search?q=", StartActivity.main_link);
    }

    @Test
    public void editorMenuFollowsADraggedRowAndSwipeIsKeptAfterRestart() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        activity.findViewById(R.id.add_browser).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView editor = (RecyclerView) shadowOf(dialog).getView();
        RVHAdapter adapter = (RVHAdapter) editor.getAdapter();

        // Binds the rows before the drag, so the moves below reposition view holders that already
        // exist, and each row's menu must follow its new position.
        row(editor, 5); // on screen before the drag
        adapter.onItemMove(5, 4); // drag Yahoo up two rows
        adapter.onItemMove(4, 3);
        // After the two moves, the order is Google, Wikkiepedia, Yandex, Yahoo, Youtube, bing, so
        // row 4 is Youtube.
        menu(row(editor, 4), 0); // the row now below it, Youtube, as the default engine
        assertEquals("Youtube is set as default browser to search!", ShadowToast.getTextOfLatestToast());
        // Youtube stays the default even after its row is removed, as the final assert checks.
        menu(row(editor, 4), 1); // remove Youtube
        // Dismissing position 0 removes Google, leaving Wikkiepedia, Yandex, Yahoo, bing, Google
        // Play, Contact.
        adapter.onItemDismiss(0, ItemTouchHelper.LEFT); // swipe Google away
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        StartActivity restarted = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(Arrays.asList("Wikkiepedia", "Yandex", "Yahoo", "bing", "Google Play", "Contact"), names(mainList(restarted)));
        // The default engine is kept across the restart even though its row is gone.
        assertEquals("Youtube", StartActivity.main_browser_name);
    }

    @Test
    public void languageDialogPreselectsTheLanguageInUseAndEachRowSavesItsOwnCode() {
        WebSearchActivity search = Robolectric.buildActivity(WebSearchActivity.class).setup().get();
        // With nothing saved the recognizer uses en_IN, the row of English (India).
        assertEquals(12, languages(search).getListView().getCheckedItemPosition());
        // Parallel arrays: clicking rows[i] and then OK must store codes[i] under "Language Code".
        String[] codes = {"ca-ES", "cs-CZ", "da-DK", "de-DE", "ar-IL", "ar-EG", "fa-IR"};
        int[] rows = {8, 9, 10, 11, 65, 66, 67};
        // The same preferences file the activity writes, read back after each OK.
        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("My Language Pref", 0);
        for (int i = 0; i < rows.length; i++) {
            // Each tap builds a new dialog, so each click starts from that dialog's own
            // preselection.
            AlertDialog languages = languages(search);
            shadowOf(languages).clickOnItem(rows[i]);
            languages.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(codes[i], saved.getString("Language Code", null));
        }

        // On a new visit, OK on the preselected row keeps that language.
        WebSearchActivity again = Robolectric.buildActivity(WebSearchActivity.class).setup().get();
        AlertDialog languages = languages(again);
        // The last row saved, 67, is preselected on the next visit.
        assertEquals(67, languages.getListView().getCheckedItemPosition());
        languages.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK with no new click keeps fa-IR, and the recognizer is asked for that language.
        assertEquals("fa-IR", speak(again).getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    }

    @Test
    public void webSearchUsesChosenLanguageAndDefaultEngine() {
        // Saved before the activity is built, so it starts with bing as the engine.
        saveDefaultEngine("bing", "https://www.bing.com/search?q=");
        WebSearchActivity search = Robolectric.buildActivity(WebSearchActivity.class).setup().get();
        AlertDialog languages = languages(search);
        shadowOf(languages).clickOnItem(19); // Français (France)
        languages.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent recognizer = speak(search);
        assertEquals("fr-FR", recognizer.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // The recognizer's prompt shows the default engine's name.
        assertEquals("bing", recognizer.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
        answer(search, recognizer, "weather");
        // The recognised words follow the engine's link directly.
        assertEquals("https://www.bing.com/search?q=weather", shadowOf(search).getNextStartedActivity().getDataString());

        // The main screen's shortcuts are prompted in the chosen language too.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        row(mainList(start), 0).performClick();
        // The language chosen on WebSearchActivity also reaches StartActivity's recognizer.
        assertEquals("fr-FR", shadowOf(start).getNextStartedActivity().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    }

    @Test
    public void webSearchResumeShowsItsNewBannerAdInPlaceOfTheOldOne() {
        // The same banner check HomeToolsTest runs on AppActivity.
        HomeToolsTest.assertResumeReplacesTheBannerAd(Robolectric.buildActivity(WebSearchActivity.class).setup());
    }

    @Test
    public void webSearchWithContactAsDefaultFindsTheContact() {
        // A default named "Contact" with the contacts URI turns the spoken words into a contact
        // lookup instead of a web search.
        saveDefaultEngine("Contact", "content://com.android.contacts/contacts/");
        WebSearchActivity search = Robolectric.buildActivity(WebSearchActivity.class).setup().get();
        answer(search, speak(search), "alice");
        assertEquals("content://com.android.contacts/contacts/7", shadowOf(search).getNextStartedActivity().getDataString());
    }

    @Test
    public void emptySavedListShowsNoShortcuts() {
        // An empty list string saved under the list key must give no rows, rather than the default
        // shortcuts.
        RuntimeEnvironment.getApplication().getSharedPreferences("Browser List", 0).edit()
                .putString("browser_arraylist", "[]").commit();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(new ArrayList<String>(), names(mainList(activity)));
    }

    private static void saveDefaultEngine(String name, String link) {
        Context app = RuntimeEnvironment.getApplication();
        // The engine's name and link live in two separate preferences files, each with a single
        // key.
        app.getSharedPreferences("Browser Name", 0).edit().putString("name", name).commit();
        app.getSharedPreferences("Browser Link", 0).edit().putString("link", link).commit();
    }

    private static AlertDialog languages(WebSearchActivity search) {
        // Each tap builds a new dialog, and getLatestAlertDialog returns that one.
        search.findViewById(R.id.btn_language).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps the speak button and confirms its info dialog; returns the recognizer started. */
    private static Intent speak(WebSearchActivity search) {
        search.findViewById(R.id.btnSpeak).performClick();
        // The speak button first shows an info dialog. The recognizer starts only after its
        // confirm button is pressed.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent recognizer = shadowOf(search).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
        return recognizer;
    }

    private static void answer(Activity activity, Intent recognizer, String words) {
        // The result holds one phrase, a recognizer match list with a single entry.
        Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList(words)));
        // receiveResult routes the result to onActivityResult for the recognizer's request.
        shadowOf(activity).receiveResult(recognizer, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView mainList(Activity activity) {
        return activity.findViewById(R.id.main_browser_list);
    }

    /** Lays the list out large enough to hold every row and returns the row at position. */
    private static View row(RecyclerView list, int position) {
        // 4000 px in both directions, so every row gets laid out and bound.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        int size = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 4000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Counts rows from the adapter but reads each name from its bound row, so it checks what
        // is displayed.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.browser_name)).getText().toString());
        }
        return names;
    }

    /** Opens an editor row's menu and clicks its item (0: set as default, 1: remove). */
    private static void menu(View row, int item) {
        row.findViewById(R.id.selection).performClick();
        // The row's menu is a popup window. Its list is either the content view itself or that
        // view's first child, depending on how the popup wraps it.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView items = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        // Passing the position as the id runs the menu item's click handler for that entry.
        items.performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
