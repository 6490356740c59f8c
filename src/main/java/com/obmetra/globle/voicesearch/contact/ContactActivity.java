/*
 * Looks up contacts by voice. A tap on the speak button first asks for microphone and contacts
 * permissions through TedPermission, and only then launches the speech recognizer.
 * onActivityResult takes the recognizer's first result and hands it to showContacts. showContacts
 * queries phone rows whose display name contains that text and refills the shared contacts list,
 * then rebuilds the list adapter over it. A tap on a row dials the number at the same index, so
 * the list field and the adapter must always hold the same rows in the same order.
 */
package com.obmetra.globle.voicesearch.contact;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.obmetra.globle.voicesearch.R;
import com.obmetra.globle.voicesearch.eu_consent_Class;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Speaks a name to list the contacts whose name contains it, with their numbers; tapping one opens
 * the dialer with that number.
 */
public class ContactActivity extends Activity {

    /**
     * Request code for the recognizer activity; onActivityResult checks it.
     */
    int REQUEST_OK = 1;
    ImageView btn_speak_contact;
    ListView contact_list;
    TextView txt_hint;
    /**
     * Names and numbers of the last search, in the order the list shows them.
     */
    List<Map<String, String>> contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        btn_speak_contact = findViewById(R.id.btn_speak_contact);
        contact_list = findViewById(R.id.contact_list);
        txt_hint = findViewById(R.id.txt_hint);

        // The position indexes contacts directly because the SimpleAdapter is built over that same
        // list. ACTION_DIAL only fills in the dialer, so no call permission is needed.
        contact_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contacts.get(position).get("number")));
                startActivity(intent);
            }
        });

        btn_speak_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recognizer opens only after both permissions are granted. Nothing happens on
                // denial.
                TedPermission.with(ContactActivity.this)
                        .setPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say a contact name");
                                try {
                                    // startActivityForResult throws when no installed app handles
                                    // speech recognition; the catch turns that into a toast
                                    // instead of a crash.
                                    startActivityForResult(intent, REQUEST_OK);
                                } catch (Exception exception) {
                                    eu_consent_Class.ShowErrorToast(ContactActivity.this, "Your device is not registered with TextToSpeech engine, please register through your device settings!");
                                }
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                            }
                        })
                        .check();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled recognizer returns a result code other than RESULT_OK and may pass no data,
        // so all three checks guard the read of the results.
        if (requestCode == REQUEST_OK && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (thingsYouSaid != null && !thingsYouSaid.isEmpty()) {
                // The recognizer lists its guesses with the most confident first, so index 0 is
                // the best one. Trimming removes outer spaces that would otherwise sit inside the
                // LIKE pattern.
                showContacts(thingsYouSaid.get(0).trim());
            }
        }
    }

    /**
     * Lists every phone number whose contact name contains the spoken words, or shows the hint and
     * the error toast when there is none.
     */
    private void showContacts(String name) {
        // Cleared first so a search with no match leaves an empty list rather than the previous
        // results.
        contacts.clear();
        // The spoken text is a bound argument wrapped in % wildcards, so "ann" matches "Joanna". A
        // contact with several numbers yields one row per number, and rows come sorted by name.
        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?", new String[]{"%" + name + "%"},
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        // query may return null; the list then stays empty and the no-contact branch below runs.
        if (phones != null) {
            while (phones.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                // Column indexes follow the projection order: 0 is the display name and 1 is the
                // number.
                row.put("name", phones.getString(0));
                row.put("number", phones.getString(1));
                contacts.add(row);
            }
            phones.close();
        }
        // A fresh adapter on each search binds the name and number keys to the two text lines of
        // the platform's two-line row.
        contact_list.setAdapter(new SimpleAdapter(this, contacts, android.R.layout.simple_list_item_2,
                new String[]{"name", "number"}, new int[]{android.R.id.text1, android.R.id.text2}));
        // The hint replaces the list when nothing matched, whether the query found no rows or
        // returned no cursor.
        if (contacts.isEmpty()) {
            contact_list.setVisibility(View.GONE);
            txt_hint.setVisibility(View.VISIBLE);
            eu_consent_Class.ShowErrorToast(this, "No contact found!");
        } else {
            contact_list.setVisibility(View.VISIBLE);
            txt_hint.setVisibility(View.GONE);
        }
    }
}
