/*
 * Schedules the post notifications again when the boot-completed broadcast arrives, alongside the
 * first-launch scheduling in MainActivity; any other action is only logged.
 */
package com.lanvator.Sarcasm.notifications;

import scheduler.NotificationScheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Sarcasm", "NotificationBootReceiver started");
        
        if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            NotificationScheduler.scheduleNotifications(context);
        }
    }
}
