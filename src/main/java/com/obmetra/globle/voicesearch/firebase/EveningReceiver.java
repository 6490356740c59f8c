package com.obmetra.globle.voicesearch.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obmetra.globle.voicesearch.R;

//Receives the 18:00 daily alarm that StartActivity schedules and posts a reminder.
public class EveningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MorningReceiver.ShowNotification(context, MorningReceiver.EVENING_ID, R.string.evening_notification_title, R.string.evening_notification_text);
    }
}
