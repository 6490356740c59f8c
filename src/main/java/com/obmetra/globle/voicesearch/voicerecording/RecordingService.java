/*
 * Runs one microphone recording per service lifetime. The first start command begins recording
 * into a new time-stamped MP4 file. Destroying the service stops the recording and, if anything
 * was captured, stores the file name with VoiceHelper.desc_txt. mRecorder doubles as the
 * "recording in progress" flag, so further start commands do nothing while it is set.
 */
package com.obmetra.globle.voicesearch.voicerecording;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the microphone into a new file of the "VoiceNote" folder from start until stop. When
 * stopped, it keeps the file's name with the note RecordingActivity left in VoiceHelper.desc_txt,
 * in the "recordings" preferences (file name → note) that VoiceRecordMainActivity lists.
 */
public class RecordingService extends Service {
    /**
     * The keys in this preferences file are bare file names, not paths, so readers rebuild the
     * path from the VoiceNote folder.
     */
    public static final String RECORDINGS = "recordings";

    private MediaRecorder mRecorder = null;
    private String mFileName = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while recording is ignored, so the file in progress is not replaced by a
        // new recorder.
        if (mRecorder == null) {
            startRecording();
        }
        // Not sticky: if the process is killed, the service is not recreated and onDestroy does
        // not run, so that recording is not stored.
        return START_NOT_STICKY;
    }

    private void startRecording() {
        File folder = new File(Environment.getExternalStorageDirectory() + "/VoiceNote");
        folder.mkdirs();
        // Locale.US keeps the digits plain ASCII, so names sort by start time. Two recordings
        // started within the same second get the same name.
        mFileName = "Voice_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
        mRecorder = new MediaRecorder();
        // MediaRecorder needs this order: audio source, then output format, then output file and
        // encoder, then prepare and start. Setting them out of order throws IllegalStateException.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(new File(folder, mFileName).getAbsolutePath());
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            Log.e("RecordingService", "recording failed", e);
            // On failure the recorder is released and both fields are cleared. onDestroy then
            // skips saving, and a later start command can try again.
            mRecorder.release();
            mRecorder = null;
            mFileName = null;
        }
    }

    @Override
    public void onDestroy() {
        if (mRecorder != null) {
            boolean recorded = true;
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // stop() throws when nothing was recorded yet; that file is unusable.
                recorded = false;
                new File(Environment.getExternalStorageDirectory() + "/VoiceNote", mFileName).delete();
            }
            // The recorder is released whether or not stop succeeded. The next start command
            // creates a new one.
            mRecorder.release();
            mRecorder = null;
            if (recorded) {
                // commit writes synchronously, so the entry is stored before the service is gone.
                // A null note is kept as an empty string.
                getSharedPreferences(RECORDINGS, MODE_PRIVATE).edit()
                        .putString(mFileName, VoiceHelper.desc_txt == null ? "" : VoiceHelper.desc_txt)
                        .commit();
            }
        }
        super.onDestroy();
    }
}
