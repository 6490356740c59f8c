// Stand-in for the exit-screen library: only the members this app calls.
// The exit screen is a plain dialog asking to leave; "Yes" finishes the activity
// given to init(). The ad arguments are taken and ignored (no ad on this screen).
package rb.exit.nativelibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class MyExitView {

    private static Activity exit_activity;

    public static void init(Activity activity) {
        exit_activity = activity;
    }

    public static void OpenExitScreen(boolean remove_ads, boolean eea_user, boolean ads_consent_set,
                                      boolean show_non_personalize_ads, String native_ad_id) {
        final Activity activity = exit_activity;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Exit")
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
