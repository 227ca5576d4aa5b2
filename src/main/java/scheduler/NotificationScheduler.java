/*
 * Both public methods build the same broadcast PendingIntent, so cancel removes the alarm that
 * scheduleNotifications set. Each method also stores the on/off state under the ShowNotify key.
 */
package scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lanvator.Sarcasm.notifications.NotificationReceiver;
import com.lanvator.Sarcasm.services.StorageService;

/**
 * Sets or cancels the daily alarm whose broadcast makes NotificationReceiver post a notification.
 */
public abstract class NotificationScheduler {
    private static PendingIntent alarmIntent(Context context) {
        Intent intent = new Intent(context, NotificationReceiver.class);
        // The same target and request code 0 make each call return the same PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes it, and Android 12 and later require a mutability flag.
        return PendingIntent.getBroadcast(context, 0, intent,
            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void scheduleNotifications(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first alarm fires one day after the call and then about daily. Scheduling again with
        // the same PendingIntent replaces the earlier alarm rather than adding a second one.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
            System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
            AlarmManager.INTERVAL_DAY,
            alarmIntent(context));

        StorageService.putBoolean(context, "ShowNotify", true);
    }

    public static void cancel(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm is matched by an equal PendingIntent, which alarmIntent rebuilds here.
        alarmManager.cancel(alarmIntent(context));

        StorageService.putBoolean(context, "ShowNotify", false);
    }
}
