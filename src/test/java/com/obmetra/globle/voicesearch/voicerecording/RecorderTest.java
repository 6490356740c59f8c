/*
 * Drives the voice recorder under Robolectric. VoiceRecordMainActivity lists recordings stored in
 * the RecordingService.RECORDINGS preferences, which map a file name to its note, and it opens
 * RecordingActivity. RecordingActivity starts and stops RecordingService and runs a Chronometer.
 * Time is moved by idling the main looper. Results are read from the preferences, from the
 * VoiceNote folder in external storage and from the list rows.
 */
package com.obmetra.globle.voicesearch.voicerecording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obmetra.globle.voicesearch.R;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Voice recorder: record and stop with a note, pause/resume, list and play, the back dialog. */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    @Before
    public void setUp() {
        // Static fields on VoiceHelper and RecordingActivity carry state between screens, so they
        // are reset before every test.
        VoiceHelper.desc_txt = null;
        RecordingActivity.recording_activity = null;
        // Both runtime permissions are granted up front, so a tap on record starts straight away
        // with no permission dialog.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void recordAndStopKeepsTheRecordingWithItsNoteAndListsItOnReturn() {
        ActivityController<VoiceRecordMainActivity> main = Robolectric.buildActivity(VoiceRecordMainActivity.class).setup();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.txt_no_recording).getVisibility());
        RecordingActivity rec = openRecorder(main.get());
        // The main screen is stopped, as it would be behind the recorder. The later
        // restart().resume() is the return path that must reload the list.
        main.pause().stop();

        ((EditText) rec.findViewById(R.id.note_txt)).setText("buy milk");
        rec.findViewById(R.id.btnRecord).performClick();
        Intent started = shadowOf(rec).getNextStartedService();
        assertEquals(RecordingService.class.getName(), started.getComponent().getClassName());
        // The start Intent is only recorded, so the test builds the service from it and runs
        // create and then startCommand (flags 0, start id 1). This makes the service actually run
        // for this recording.
        ServiceController<RecordingService> service =
                Robolectric.buildService(RecordingService.class, started).create().startCommand(0, 1);
        assertEquals(View.VISIBLE, rec.findViewById(R.id.btnPause).getVisibility());
        // This advances 3.2 s, which shows on the chronometer as 00:03.
        idle(3);
        assertEquals("00:03", chronometer(rec));

        rec.findViewById(R.id.btnRecord).performClick();
        assertEquals(RecordingService.class.getName(),
                shadowOf(rec).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.GONE, rec.findViewById(R.id.btnPause).getVisibility());
        // The preferences entry is checked only after the service's onDestroy has run.
        service.destroy();

        Map<String, ?> kept = recordings().getAll();
        assertEquals(1, kept.size());
        String name = kept.keySet().iterator().next();
        // Each kept entry is keyed by a file name of the form Voice_ plus 8 digits, _ plus 6
        // digits, then .mp4. Its value is the note typed before recording.
        assertTrue(name, name.matches("Voice_\\d{8}_\\d{6}\\.mp4"));
        assertEquals("buy milk", kept.get(name));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "VoiceNote").isDirectory());

        main.restart().resume();
        assertEquals(View.GONE, main.get().findViewById(R.id.txt_no_recording).getVisibility());
        // In each row, text1 holds the file name and text2 holds the note.
        assertEquals(name, rowText(main.get(), 0, android.R.id.text1));
        assertEquals("buy milk", rowText(main.get(), 0, android.R.id.text2));
    }

    @Test
    public void pauseAndResumeKeepTheChronometerTime() {
        RecordingActivity rec = openRecorder(Robolectric.buildActivity(VoiceRecordMainActivity.class).setup().get());
        rec.findViewById(R.id.btnRecord).performClick();
        idle(3);

        rec.findViewById(R.id.btnPause).performClick();
        // While paused, the status text offers RESUME. The 10 s spent paused must not move the
        // chronometer.
        assertEquals("RESUME", status(rec));
        idle(10);
        assertEquals("00:03", chronometer(rec));

        rec.findViewById(R.id.btnPause).performClick();
        assertEquals("00:03", chronometer(rec));
        idle(2);
        // Time is counted only while recording: 3 s before the pause plus 2 s after it gives
        // 00:05.
        assertEquals("00:05", chronometer(rec));

        // Stopped while paused, the next recording starts unpaused: its first pause tap pauses.
        rec.findViewById(R.id.btnPause).performClick();
        rec.findViewById(R.id.btnRecord).performClick();
        rec.findViewById(R.id.btnRecord).performClick();
        idle(1);
        rec.findViewById(R.id.btnPause).performClick();
        assertEquals("RESUME", status(rec));
        idle(3);
        // Only the 1 s before the pause counts, so the 3 s spent paused leave the chronometer at
        // 00:01.
        assertEquals("00:01", chronometer(rec));
    }

    @Test
    public void listShowsRecordingsNewestFirstAndPlaysTheTappedOne() {
        // commit() writes synchronously, so both entries exist before the screen reads them. The
        // name with the later timestamp must be listed first.
        recordings().edit().putString("Voice_20240101_090000.mp4", "old one")
                .putString("Voice_20240202_090000.mp4", "new one").commit();
        String newPath = path("Voice_20240202_090000.mp4");
        // The newer file is registered with a 1000 ms duration and no preparation delay, while the
        // older one is set to throw an IOException when its data source is set.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(newPath), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(path("Voice_20240101_090000.mp4")),
                new IOException("file gone"));

        VoiceRecordMainActivity main = Robolectric.buildActivity(VoiceRecordMainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.recording_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Voice_20240202_090000.mp4", rowText(main, 0, android.R.id.text1));
        assertEquals("new one", rowText(main, 0, android.R.id.text2));
        assertEquals("old one", rowText(main, 1, android.R.id.text2));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(main.mediaPlayer).getState());
        // The player must be started on exactly the absolute path built by path().
        assertEquals(DataSource.toDataSource(newPath), shadowOf(main.mediaPlayer).getDataSource());

        // A recording whose file can't be read: an error toast, nothing left playing.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // After the failing file, the activity clears its player field and shows a toast.
        assertNull(main.mediaPlayer);
        assertEquals("Recording can't be played!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backDuringARecordingAsksAndEitherButtonStopsItAndLeaves() {
        // "Yes": the service is stopped with the note handed over, and the screen closes.
        RecordingActivity yes = startRecording("first");
        yes.onBackPressed();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(RecordingService.class.getName(),
                shadowOf(yes).getNextStoppedService().getComponent().getClassName());
        // Stopping copies the typed note into VoiceHelper.desc_txt.
        assertEquals("first", VoiceHelper.desc_txt);
        assertTrue(yes.isFinishing());

        // "no": the recording is stopped the way the stop button does it (its note handed over),
        // and the screen closes too.
        RecordingActivity no = startRecording("second");
        no.onBackPressed();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(RecordingService.class.getName(),
                shadowOf(no).getNextStoppedService().getComponent().getClassName());
        assertEquals("second", VoiceHelper.desc_txt);
        assertEquals(View.GONE, no.findViewById(R.id.btnPause).getVisibility());
        assertTrue(no.isFinishing());
    }

    @Test
    public void backWhenNotRecordingLeavesWithoutStoppingAnything() {
        RecordingActivity rec = openRecorder(Robolectric.buildActivity(VoiceRecordMainActivity.class).setup().get());
        rec.onBackPressed();
        click(DialogInterface.BUTTON_POSITIVE);
        // Nothing was recording, so no service is stopped and desc_txt keeps the null that setUp
        // gave it.
        assertNull(shadowOf(rec).getNextStoppedService());
        assertNull(VoiceHelper.desc_txt);
        assertTrue(rec.isFinishing());
    }

    private static RecordingActivity openRecorder(VoiceRecordMainActivity main) {
        main.findViewById(R.id.btn_new_recording).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RecordingActivity.class.getName(), intent.getComponent().getClassName());
        // The recorder is built from the Intent that the main screen recorded.
        RecordingActivity rec = Robolectric.buildActivity(RecordingActivity.class, intent).setup().get();
        // The host never marks the window shown, and a Chronometer ticks only in a shown window.
        rec.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        return rec;
    }

    private static RecordingActivity startRecording(String note) {
        RecordingActivity rec = openRecorder(Robolectric.buildActivity(VoiceRecordMainActivity.class).setup().get());
        ((EditText) rec.findViewById(R.id.note_txt)).setText(note);
        rec.findViewById(R.id.btnRecord).performClick();
        // Only the service start is checked. The service itself is not run, so later checks look
        // at the recorded stop.
        assertEquals(RecordingService.class.getName(),
                shadowOf(rec).getNextStartedService().getComponent().getClassName());
        return rec;
    }

    private static void click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog must be showing before the press and dismissed after the looper has run.
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /** Seconds and a little: the swinging cradle's frames make each chronometer tick a few ms late. */
    private static void idle(int seconds) {
        // For example, idle(3) advances the looper 3200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L + 200));
    }

    private static String chronometer(RecordingActivity rec) {
        return ((Chronometer) rec.findViewById(R.id.chronometer)).getText().toString();
    }

    private static String status(RecordingActivity rec) {
        return ((TextView) rec.findViewById(R.id.recording_status_text)).getText().toString();
    }

    private static String rowText(VoiceRecordMainActivity main, int position, int id) {
        ListView list = main.findViewById(R.id.recording_list);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static SharedPreferences recordings() {
        // These are the same preferences file and mode the activity and service use.
        return RuntimeEnvironment.getApplication().getSharedPreferences(RecordingService.RECORDINGS, Context.MODE_PRIVATE);
    }

    private static String path(String name) {
        // Built by joining strings, this must match the path the activity gives MediaPlayer,
        // because ShadowMediaPlayer looks up its media info and exceptions by that data source.
        return new File(Environment.getExternalStorageDirectory() + "/VoiceNote", name).getAbsolutePath();
    }
}
