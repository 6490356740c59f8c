/*
 * Static helpers shared by the screens, each taking the context or activity it works on. isOnline
 * asks ConnectivityManager for the active network. The toast helpers all show the message as a
 * short toast. DoConsentProcess shows a non-cancellable consent dialog whose buttons write two
 * FastSave flags, and ExitDialog confirms before finishing the given activity. The consent dialog
 * is kept in a static field so a repeat call from the same activity while it is open is skipped.
 * FastSave.getInstance relies on FastSave.init having run, which the application class does in its
 * onCreate.
 */
package com.obmetra.globle.voicesearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Shared helpers of the screens: network check, toasts, the EU ads consent form and the exit
 * dialog.
 */
public class eu_consent_Class {

    // The consent form on screen, so a screen resumed again while it is open does not stack a second one.
    private static AlertDialog consent_dialog;

    //True when there is an active, connected network.
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivity_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager is reported as offline rather than causing a NullPointerException.
        if (connectivity_manager == null) {
            return false;
        }
        NetworkInfo network_info = connectivity_manager.getActiveNetworkInfo();
        // No active network gives null, and a network that is still connecting does not count as
        // online.
        return network_info != null && network_info.isConnected();
    }

    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowInfoToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    //EU consent form: asks for personalised or non-personalised ads and saves the choice.
    public static void DoConsentProcess(Context context, Activity activity) {
        // A closing screen cannot show a dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The owner is compared so a dialog still showing for another activity does not block the
        // form on this one.
        if (consent_dialog != null && consent_dialog.isShowing() && consent_dialog.getOwnerActivity() == activity) {
            return;
        }
        // AlertDialog needs an activity context for its window, so context should be that
        // activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Ads consent")
                .setMessage("We show ads to keep this app free. Do you allow personalised ads, based on your use, or only non-personalised ads?")
                .setCancelable(false)
                .setPositiveButton("Personalised", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The positive button means personalised ads, so the non-personalised flag
                        // is saved as false; the negative button saves true.
                        SaveConsent(false);
                    }
                })
                .setNegativeButton("Non-personalised", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SaveConsent(true);
                    }
                });
        // Stored before show so the next call can find this dialog, and the owner set next is what
        // that check compares.
        consent_dialog = builder.create();
        consent_dialog.setOwnerActivity(activity);
        consent_dialog.show();
    }

    private static void SaveConsent(boolean non_personalize) {
        // ADS_CONSENT_SET records that a choice was made at all, apart from which one, so a false
        // second flag still reads as answered.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalize);
    }

    //Default exit dialog: yes finishes the activity.
    public static void ExitDialog(Context context, final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Exit")
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Dismissing before finish closes the dialog window before its activity
                        // goes away.
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }
}
