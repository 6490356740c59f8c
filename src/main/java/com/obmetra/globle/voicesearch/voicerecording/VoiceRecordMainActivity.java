package com.obmetra.globle.voicesearch.voicerecording;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.obmetra.globle.voicesearch.R;
import com.obmetra.globle.voicesearch.eu_consent_Class;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The voice recorder's main screen: the kept recordings (file name and note, newest first), a
 * button that opens RecordingActivity, and a tap on a recording plays it.
 */
public class VoiceRecordMainActivity extends Activity {

    ListView recording_list;
    TextView txt_no_recording;
    Button btn_new_recording;
    /**
     * The rows the list shows, in order: "name" is the file name in the VoiceNote folder, "note"
     * its note.
     */
    List<Map<String, String>> recordings = new ArrayList<>();
    MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_record_main);

        recording_list = findViewById(R.id.recording_list);
        txt_no_recording = findViewById(R.id.txt_no_recording);
        btn_new_recording = findViewById(R.id.btn_new_recording);

        btn_new_recording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recorder needs the microphone and the shared storage its folder is on.
                TedPermission.with(VoiceRecordMainActivity.this)
                        .setPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                startActivity(new Intent(VoiceRecordMainActivity.this, RecordingActivity.class));
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                            }
                        })
                        .check();
            }
        });

        recording_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(recordings.get(position).get("name"));
            }
        });
    }

    /**
     * Refreshed on every resume, so a recording kept while RecordingActivity was open shows on
     * return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        recordings.clear();
        Map<String, ?> kept = getSharedPreferences(RecordingService.RECORDINGS, MODE_PRIVATE).getAll();
        List<String> names = new ArrayList<>(kept.keySet());
        // File names hold their date and time, so reverse order puts the newest first.
        Collections.sort(names, Collections.<String>reverseOrder());
        for (String name : names) {
            Map<String, String> row = new HashMap<>();
            row.put("name", name);
            row.put("note", String.valueOf(kept.get(name)));
            recordings.add(row);
        }
        recording_list.setAdapter(new SimpleAdapter(this, recordings, android.R.layout.simple_list_item_2,
                new String[]{"name", "note"}, new int[]{android.R.id.text1, android.R.id.text2}));
        txt_no_recording.setVisibility(recordings.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void play(String name) {
        stopPlaying();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(new File(Environment.getExternalStorageDirectory() + "/VoiceNote", name).getAbsolutePath());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            stopPlaying();
            eu_consent_Class.ShowErrorToast(this, "Recording can't be played!");
        }
    }

    private void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onStop() {
        stopPlaying();
        super.onStop();
    }
}
