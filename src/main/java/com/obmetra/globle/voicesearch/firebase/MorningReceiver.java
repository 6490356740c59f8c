/*
 * Posts the morning reminder when its alarm fires. It also holds ShowNotification, which both
 * daily receivers call. ShowNotification makes sure the reminder channel exists on Android 8 and
 * later, then builds a PendingIntent that reopens StartActivity. Last, it posts an auto-cancelling
 * notification under the given id.
 */
package com.obmetra.globle.voicesearch.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.obmetra.globle.voicesearch.R;
import com.obmetra.globle.voicesearch.StartActivity;

//Receives the 10:00 daily alarm that StartActivity schedules and posts a reminder.
public class MorningReceiver extends BroadcastReceiver {

    static final String CHANNEL_ID = "daily_reminder";
    /**
     * Each reminder id serves as both its notification id and its PendingIntent request code, so
     * the two reminders neither replace each other nor share one intent.
     */
    static final int MORNING_ID = 10;
    static final int EVENING_ID = 18;

    @Override
    public void onReceive(Context context, Intent intent) {
        ShowNotification(context, MORNING_ID, R.string.morning_notification_title, R.string.morning_notification_text);
    }

    //Posts one notification that opens the main screen. Used by both daily receivers.
    static void ShowNotification(Context context, int notification_id, int title, int text) {
        NotificationManager notification_manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not change its importance, so running
            // this on every alarm is harmless.
            notification_manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent start_intent = new Intent(context, StartActivity.class);
        // A receiver's context has no task of its own, so NEW_TASK is needed; CLEAR_TOP drops any
        // screens above an existing StartActivity.
        start_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE keeps other apps from filling in the intent; apps targeting Android
            // 12 or later must set a mutability flag.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent content_intent = PendingIntent.getActivity(context, notification_id, start_intent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(title))
                .setContentText(context.getString(text))
                .setContentIntent(content_intent)
                .setAutoCancel(true);
        notification_manager.notify(notification_id, builder.build());
    }
}
