/*
 * Follows the daily notification from end to end. Firing the alarm posts a notification on the
 * Sarcasm channel whose content intent carries a post's message and position. That intent opens a
 * dialog with the text and picture, both in a running activity and at a cold start. Intents
 * missing either extra open nothing, and boot completion restores the alarm while a package
 * replacement delivered to the receiver does not.
 */
package com.lanvator.Sarcasm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvator.Sarcasm.notifications.NotificationBootReceiver;
import com.lanvator.Sarcasm.services.PostLoader;
import com.lanvator.Sarcasm.services.StorageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    @Test
    public void dailyAlarmPostsAPostThatOpensWhetherTheAppRunsOrNot() throws Exception {
        ActivityController<MainActivity> controller = Host.launch();
        MainActivity activity = controller.get();
        // Sends the alarm's broadcast directly instead of advancing the clock by a day.
        shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        Host.idle();

        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Sarcasm", notification.getChannelId());
        assertEquals("Daily post", manager.getNotificationChannel("Sarcasm").getName().toString());
        assertEquals("Sarcasm", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        String text = open.getStringExtra("message");
        int position = open.getIntExtra("position", -1);
        // The message extra is the text that PostLoader returns for the position extra, and the
        // notification shows the same text.
        assertEquals(new PostLoader(activity).loadPost(position), text);
        assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // newIntent delivers the content intent to the activity that is already running.
        controller.newIntent(open);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(text, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The dialog's custom container holds the picture's ImageView as its first child.
        ImageView picture = (ImageView) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        Host.awaitPictures(picture);
        // Post n shows picture n + 1; the picture server holds 1.png to 6.png.
        assertEquals(position < 6 ? "picture" : "error", Host.shows(picture));

        Robolectric.buildActivity(MainActivity.class, open).setup(); // the app was not running
        Dialog cold = ShadowDialog.getLatestDialog();
        // The cold start builds a new dialog rather than reusing the earlier one.
        assertNotSame(dialog, cold);
        assertEquals(text, ((TextView) cold.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void notificationIntentWithoutMessageOrPositionOpensNothing() throws Exception {
        ActivityController<MainActivity> controller = Host.launch();
        // Each intent carries only one of the two extras, so neither opens a dialog.
        controller.newIntent(new Intent().putExtra("position", 2));
        controller.newIntent(new Intent().putExtra("message", "Oh great"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void bootCompletedSetsTheDailyAlarmAgain() {
        Context app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // A package-replaced intent handed straight to the receiver sets no alarm.
        new NotificationBootReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        // The boot broadcast reaches the receiver registered for it; after idling, an alarm exists
        // and ShowNotify is true.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.idle();
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertEquals(true, StorageService.getBoolean(app, "ShowNotify", false));
    }
}
