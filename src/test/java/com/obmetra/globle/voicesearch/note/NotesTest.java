/*
 * Drives the notes screens under Robolectric and checks each result both on screen and in the
 * TagDatabase. Notes are seeded with save and read back with saved, which share the database file
 * with the activities under test. A launched screen is only recorded by Robolectric, so
 * startedFrom checks the recorded Intent and builds the target from it. Dialog buttons are pressed
 * on the latest AlertDialog, and the main looper is then idled so that work posted by the button
 * runs before any assertion.
 */
package com.obmetra.globle.voicesearch.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obmetra.globle.voicesearch.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Notes: the list, a new note, update, delete, copy, share and dictation. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    @Before
    public void setUp() {
        // These statics on NotesMainActivity and NoteHelper outlive one test in the same JVM.
        // Clearing them keeps a title, body or update id left by an earlier test out of the next
        // one.
        NotesMainActivity.activity = null;
        NoteHelper.title_txt = NoteHelper.desc_txt = null;
        NoteHelper.update_ID = 0;
    }

    @Test
    public void listShowsNotesNewestFirstWithDatesOrTheHint() {
        // This screen is built before any note exists, so the no-notes hint must be visible.
        ActivityController<NotesMainActivity> empty = Robolectric.buildActivity(NotesMainActivity.class).setup();
        assertEquals(View.VISIBLE, empty.get().findViewById(R.id.noNotes).getVisibility());
        save("Shopping", "milk");
        save("Work", "call Bob");
        // The test opens the same database file by name to overwrite the date column, because
        // save() takes no date. Each note then has a distinct timestamp, which lets the test
        // compute the expected date text exactly.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("MYTAG", 0, null);
        db.execSQL("update CustomTag set date = 1577880000000 where tag = 'Shopping'");
        db.execSQL("update CustomTag set date = 1623758400000 where tag = 'Work'");
        db.close();
        // The expected strings use the default date-time DateFormat, so the check holds whatever
        // pattern the locale gives.
        String oldDate = DateFormat.getDateTimeInstance().format(new Date(1577880000000L));
        String newDate = DateFormat.getDateTimeInstance().format(new Date(1623758400000L));

        // A fresh screen is built so that the list is read after the dates were rewritten.
        NotesMainActivity main = Robolectric.buildActivity(NotesMainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.noNotes).getVisibility());
        ListView list = main.findViewById(R.id.noteList);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 must hold the larger timestamp ("Work") and row 1 the smaller ("Shopping"), which
        // is newest-first order.
        assertEquals("Work", text(row(main, 0), R.id.TagText1));
        assertEquals(newDate, text(row(main, 0), R.id.DateText1));
        assertEquals("Shopping", text(row(main, 1), R.id.TagText1));
        assertEquals(oldDate, text(row(main, 1), R.id.DateText1));
    }

    @Test
    public void newNoteTypedIsSavedWithYesOnBackAndListed() {
        ActivityController<NotesMainActivity> main = Robolectric.buildActivity(NotesMainActivity.class).setup();
        main.get().findViewById(R.id.newNote).performClick();
        NewNoteActivity note = startedFrom(main.get(), NewNoteActivity.class);
        note.findViewById(R.id.keyboard).performClick();
        // Once the keyboard button has been tapped, the body must report that it is a text editor.
        assertTrue("the body takes typed text", ((EditText) note.findViewById(R.id.bodyEdit)).onCheckIsTextEditor());
        type(note, "Shopping", "milk");
        // Back does not leave at once: it opens a confirm dialog, and its positive button saves
        // the note and finishes.
        note.onBackPressed();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(note.isFinishing());
        // saved() renders each stored row as "title:body".
        assertEquals(Arrays.asList("Shopping:milk"), saved());

        // This passes only if the list reloads when the same main screen is paused and resumed.
        main.pause().resume();
        assertEquals("Shopping", text(row(main.get(), 0), R.id.TagText1));
        assertEquals(View.GONE, main.get().findViewById(R.id.noNotes).getVisibility());
    }

    @Test
    public void dictationAppendsTheRecognizerResultToTheBody() {
        NewNoteActivity note = Robolectric.buildActivity(NewNoteActivity.class).setup().get();
        type(note, "Shopping", "buy milk");
        // The recognized phrase is appended after a space, so "buy milk" plus "and eggs" gives
        // "buy milk and eggs".
        dictate(note, "and eggs");
        assertEquals("buy milk and eggs", body(note));
    }

    @Test
    public void tappedNoteIsUpdatedWithDictationAndYesOnBack() {
        save("Shopping", "milk");
        ActivityController<NotesMainActivity> main = Robolectric.buildActivity(NotesMainActivity.class).setup();
        UpdateNoteActivity update = openUpdate(main.get());
        // The update screen opens with the tapped note's title and body already filled in.
        assertEquals("Shopping", ((EditText) update.findViewById(R.id.titleEdit)).getText().toString());
        assertEquals("milk", body(update));
        ((EditText) update.findViewById(R.id.titleEdit)).setText("Groceries");
        dictate(update, "and bread");
        update.onBackPressed();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(update.isFinishing());
        // The new title and the dictated words end up in the one existing row: there is still a
        // single entry, not a second one.
        assertEquals(Arrays.asList("Groceries:milk and bread"), saved());
        main.pause().resume();
        assertEquals("Groceries", text(row(main.get(), 0), R.id.TagText1));

        // The row menu's "Update" opens the same screen.
        row(main.get(), 0).findViewById(R.id.menu).performClick();
        // Item index 1 of the row menu is used here, while deleteFirstRow uses index 0.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        startedFrom(main.get(), UpdateNoteActivity.class);
    }

    @Test
    public void deleteFromRowMenuRemovesNoteFromDbAndListAndShowsHint() {
        save("Shopping", "milk");
        NotesMainActivity main = Robolectric.buildActivity(NotesMainActivity.class).setup().get();
        // One deletion must empty the database, empty the adapter and show the hint again.
        deleteFirstRow(main, DialogInterface.BUTTON_POSITIVE);
        assertTrue(saved().isEmpty());
        assertEquals(0, ((ListView) main.findViewById(R.id.noteList)).getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.noNotes).getVisibility());
    }

    @Test
    public void copyPutsTitleAndBodyOnTheClipboard() {
        save("Shopping", "milk");
        UpdateNoteActivity update = openUpdate(Robolectric.buildActivity(NotesMainActivity.class).setup().get());
        update.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) update.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy joins the title and the body with a single newline.
        assertEquals("Shopping\nmilk", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareSendsTitleAndBody() {
        save("Shopping", "milk");
        UpdateNoteActivity update = openUpdate(Robolectric.buildActivity(NotesMainActivity.class).setup().get());
        update.findViewById(R.id.share).performClick();
        // Share is recorded as an ACTION_SEND activity start that carries the same "title\nbody"
        // text.
        Intent send = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Shopping\nmilk", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emptyTitleOrBodyIsRefusedAndNothingSaved() {
        // Each pair leaves one field empty. The loop never clears the database, so both passes
        // together must leave nothing saved.
        for (String[] fields : new String[][] {{"", "milk"}, {"Shopping", ""}}) {
            NewNoteActivity note = Robolectric.buildActivity(NewNoteActivity.class).setup().get();
            type(note, fields[0], fields[1]);
            note.onBackPressed();
            click(DialogInterface.BUTTON_POSITIVE);
            assertEquals("Please insert note!", ShadowToast.getTextOfLatestToast());
            assertTrue(saved().isEmpty());
        }
    }

    @Test
    public void noOnBackDropsTheNewNoteAndTheChange() {
        NewNoteActivity note = Robolectric.buildActivity(NewNoteActivity.class).setup().get();
        type(note, "Shopping", "milk");
        note.onBackPressed();
        // The negative button discards the new note but still closes the screen.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(note.isFinishing());
        assertTrue(saved().isEmpty());

        // In the second half, an existing note is edited and then discarded, so its original title
        // must survive.
        save("Work", "call Bob");
        UpdateNoteActivity update = openUpdate(Robolectric.buildActivity(NotesMainActivity.class).setup().get());
        ((EditText) update.findViewById(R.id.titleEdit)).setText("Home");
        update.onBackPressed();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(update.isFinishing());
        assertEquals(Arrays.asList("Work:call Bob"), saved());
    }

    @Test
    public void cancelledDeleteKeepsTheNote() {
        save("Shopping", "milk");
        NotesMainActivity main = Robolectric.buildActivity(NotesMainActivity.class).setup().get();
        // Declining the delete confirmation must leave the database, the list and the hint all
        // unchanged.
        deleteFirstRow(main, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Shopping:milk"), saved());
        assertEquals(1, ((ListView) main.findViewById(R.id.noteList)).getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.noNotes).getVisibility());
    }

    /**
     * Each call opens its own TagDatabase connection and closes it again, so no handle stays open
     * while an activity uses the database.
     */
    private static void save(String title, String body) {
        TagDatabase db = new TagDatabase(RuntimeEnvironment.getApplication());
        db.DB_Open();
        db.Insert(title, body);
        db.DB_Close();
    }

    /**
     * The entries come back in getAllTagList order. Here tag holds the title and tag_name holds
     * the body, matching the order of Insert's arguments in save.
     */
    private static List<String> saved() {
        TagDatabase db = new TagDatabase(RuntimeEnvironment.getApplication());
        db.DB_Open();
        List<String> notes = new ArrayList<>();
        for (CustomTag tag : db.getAllTagList()) {
            notes.add(tag.tag + ":" + tag.tag_name);
        }
        db.DB_Close();
        return notes;
    }

    private static View row(NotesMainActivity main, int position) {
        ListView list = main.findViewById(R.id.noteList);
        // The row is built straight from the adapter with no view to reuse, so its text and menu
        // button can be used without the ListView being laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String body(Activity activity) {
        return ((EditText) activity.findViewById(R.id.bodyEdit)).getText().toString();
    }

    private static void type(Activity activity, String title, String body) {
        ((EditText) activity.findViewById(R.id.titleEdit)).setText(title);
        ((EditText) activity.findViewById(R.id.bodyEdit)).setText(body);
    }

    private static <T extends Activity> T startedFrom(Activity from, Class<T> type) {
        // If nothing was started, the Intent here is null and the call below fails. The target is
        // built with the same Intent so that its extras reach it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static UpdateNoteActivity openUpdate(NotesMainActivity main) {
        ListView list = main.findViewById(R.id.noteList);
        // This fires the list's item-click listener for position 0 and id 0, with a freshly built
        // row as the clicked view.
        list.performItemClick(row(main, 0), 0, 0);
        return startedFrom(main, UpdateNoteActivity.class);
    }

    private static void dictate(Activity activity, String words) {
        // RECORD_AUDIO is granted first, so tapping the mic launches the recognizer instead of a
        // permission request.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.findViewById(R.id.mic).performClick();
        Intent recognize = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognize.getAction());
        // The fake result is a one-phrase EXTRA_RESULTS list, delivered as RESULT_OK to the
        // recognizer request that is still pending.
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList(words)));
        shadowOf(activity).receiveResult(recognize, Activity.RESULT_OK, result);
    }

    private static void deleteFirstRow(NotesMainActivity main, int button) {
        row(main, 0).findViewById(R.id.menu).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Menu item 0 shows a confirmation dialog. Idling the looper first makes sure that dialog
        // is the latest one before click presses a button on it.
        shadowOf(Looper.getMainLooper()).idle();
        click(button);
    }

    private static void click(int button) {
        // Only the latest dialog is acted on, so this must be called right after the intended
        // dialog is shown.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
