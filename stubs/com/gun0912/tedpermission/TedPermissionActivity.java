// Stand-in for the TedPermission library: the screen-less activity that asks the
// system for the missing permissions and reports granted or the denied list.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.HashMap;

public class TedPermissionActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_LISTENER_KEY = "listener_key";
    private static final int REQ_CODE_PERMISSION = 10;

    // Listeners can't travel in an Intent; they wait here until the answer comes.
    private static final HashMap<Integer, PermissionListener> listeners = new HashMap<>();
    private static int next_key = 1;

    static synchronized int keep(PermissionListener listener) {
        int key = next_key++;
        listeners.put(key, listener);
        return key;
    }

    /**
     * Only the system permission prompt is shown here, whereas TedPermission can also show
     * rationale and denied dialogs when the caller sets their messages.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
            ActivityCompat.requestPermissions(this, permissions == null ? new String[0] : permissions, REQ_CODE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQ_CODE_PERMISSION) {
            return;
        }
        String[] asked = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (asked == null) {
            asked = new String[0];
        }
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : asked) {
            int index = -1;
            for (int i = 0; i < permissions.length; i++) {
                if (permission.equals(permissions[i])) {
                    index = i;
                }
            }
            if (index < 0 || index >= grantResults.length || grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        PermissionListener listener;
        synchronized (TedPermissionActivity.class) {
            listener = listeners.remove(getIntent().getIntExtra(EXTRA_LISTENER_KEY, 0));
        }
        finish();
        overridePendingTransition(0, 0);
        if (listener != null) {
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                listener.onPermissionDenied(denied);
            }
        }
    }
}
