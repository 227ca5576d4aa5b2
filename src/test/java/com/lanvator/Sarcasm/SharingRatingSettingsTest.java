/*
 * Drives MainActivity through sharing, rating, the store fallback, the rating prompt at launch and
 * the settings switches, asserting on started intents, shown dialogs and values kept by
 * StorageService. The sent helper unwraps the chooser intent that the share paths start, and
 * rateDialog opens the rating dialog from the drawer and checks its text. Each test launches its
 * own activity and reads results back through Robolectric shadows; each getNextStartedActivity
 * call takes one intent off the queue, so a null afterwards means nothing further was started.
 */
package com.lanvator.Sarcasm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.navigation.NavigationView;
import com.lanvator.Sarcasm.services.AppRater;
import com.lanvator.Sarcasm.services.StorageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class SharingRatingSettingsTest {
    /**
     * Serves twice: as the link expected after the app name in the share text, and as the web page
     * that openStore falls back to.
     */
    private static final String STORE = "http://play.google.com/store/apps/details?id=com.lanvator.Sarcasm";

    /**
     * Fails unless the next started intent is a chooser whose EXTRA_INTENT is an ACTION_SEND, and
     * returns that inner send intent.
     */
    private static Intent sent(MainActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareButtonSendsTheRowsPictureThroughTheFileProvider() throws Exception {
        MainActivity activity = Host.launch().get();
        ListView grid = Host.grid(activity);
        Host.awaitPictures(grid);
        View row = grid.getChildAt(0);
        // The first row's thumbnail, which the shared file must match pixel for pixel.
        Bitmap shown = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.image_thumbnail)).getDrawable()).getBitmap();

        row.findViewById(R.id.share_button).performClick();
        Intent send = sent(activity);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.lanvator.Sarcasm.fileprovider", uri.getAuthority());
        // Without the read grant, the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading back through the activity's own resolver checks that the provider serves the
        // same picture the row displays.
        try (InputStream file = activity.getContentResolver().openInputStream(uri)) {
            assertTrue(BitmapFactory.decodeStream(file).sameAs(shown));
        }
    }

    @Test
    public void shareAppDialogSharesNameAndStoreLinkOrCancels() throws Exception {
        MainActivity activity = Host.launch().get();
        Host.select(activity, R.id.navigation_share_app);
        // This dialog is the framework AlertDialog, unlike the appcompat one used for rating, and
        // its view is a TextView holding the prompt.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Share app", ((TextView) shadowOf(dialog).getView()).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        // The shared text is the app name, one space, then the store link.
        assertEquals("Sarcasm " + STORE, sent(activity).getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialog.isShowing());

        Host.select(activity, R.id.navigation_share_app);
        dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Neutral dismisses without sharing: nothing is started, and the activity is back on the
        // Posts screen with the first drawer item checked and the full grid.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Host.idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Posts", activity.getTitle().toString());
        assertTrue(((NavigationView) activity.findViewById(R.id.nv)).getMenu().getItem(0).isChecked());
        assertEquals(2333, Host.grid(activity).getAdapter().getCount());
    }

    /**
     * Opens the rating dialog from the drawer and fails unless its title and promo text name the
     * app.
     */
    private static AlertDialog rateDialog(MainActivity activity) {
        Host.select(activity, R.id.navigation_rate_us);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Rate \"Sarcasm\"", Host.dialogTitle());
        assertTrue(((TextView) dialog.findViewById(R.id.promo_text)).getText().toString().contains("Sarcasm"));
        return dialog;
    }

    @Test
    public void rateDialogRatesRefusesOrWaits() throws Exception {
        MainActivity activity = Host.launch().get();
        AlertDialog later = rateDialog(activity);
        // "Later" closes the dialog but leaves DontShowApp false, so the prompt can come back.
        later.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Host.idle();
        assertFalse(later.isShowing());
        assertFalse(StorageService.getBoolean(activity, "DontShowApp", false));

        rateDialog(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertTrue(StorageService.getBoolean(activity, "DontShowApp", false));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Reset so that the positive button's effect on the flag is observable.
        StorageService.putBoolean(activity, "DontShowApp", false);
        rateDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(StorageService.getBoolean(activity, "DontShowApp", false));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Rating opens the market URI and also sets DontShowApp, so the user is not prompted
        // again.
        assertEquals("market://details?id=com.lanvator.Sarcasm", store.getDataString());
    }

    @Test
    public void storeFallsBackToTheWebPageThenToAToast() throws Exception {
        MainActivity activity = Host.launch().get();
        // With activity checking on, starting an intent that nothing resolves fails, so the market
        // URI cannot open here and openStore falls back.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE));
        // Registering a browser for the web URL makes the fallback succeed; once it is removed,
        // both attempts fail and only the toast remains.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        AppRater.openStore("com.lanvator.Sarcasm", activity);
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity.getPackageManager()).removeResolveInfosForIntent(web, "browser");
        AppRater.openStore("com.lanvator.Sarcasm", activity);
        assertEquals("No app store found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateDialogAtLaunchOnlyFromTheThirdLaunchAndThreeDaysOn() throws Exception {
        MainActivity activity = Host.launch().get();
        long firstLaunch = StorageService.getLong(activity, "DateFirstLaunch", 0);
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        long day = 24 * 60 * 60 * 1000L;
        StorageService.putLong(activity, "DateFirstLaunch", firstLaunch - 4 * day);
        Host.launch();
        // getShownDialogs counts every dialog shown since the test began, so a later count of 1
        // means no new dialog on that launch.
        assertEquals(0, ShadowDialog.getShownDialogs().size()); // second launch
        Host.launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // third launch, four days on

        // At only two days since the first launch the prompt stays hidden, even though the launch
        // count is past three.
        StorageService.putLong(activity, "DateFirstLaunch", firstLaunch - 2 * day);
        Host.launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        StorageService.putLong(activity, "DateFirstLaunch", firstLaunch - 4 * day);
        StorageService.putBoolean(activity, "DontShowApp", true);
        Host.launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Five launches in all, with DontShowApp set before the last, leave LaunchCount at 4.
        assertEquals(4, StorageService.getInt(activity, "LaunchCount", 0));
    }

    @Test
    public void settingsSwitchDailyPostFullscreenAndNightMode() throws Exception {
        ActivityController<MainActivity> controller = Host.launch();
        MainActivity activity = controller.get();
        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        Host.select(activity, R.id.navigation_settings);

        Switch notify = activity.findViewById(R.id.switch_notification_mode);
        assertTrue(notify.isChecked());
        notify.performClick();
        // Unchecking cancels the daily alarm and stores false; checking again schedules an alarm
        // and stores true.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertFalse(StorageService.getBoolean(activity, "ShowNotify", true));
        notify.performClick();
        assertTrue(shadowOf(alarms).getNextScheduledAlarm() != null);
        assertTrue(StorageService.getBoolean(activity, "ShowNotify", false));

        Switch fullscreen = activity.findViewById(R.id.switch_fullscreen_mode);
        fullscreen.performClick();
        assertTrue(StorageService.getBoolean(activity, "FullscreenMode", false));
        // Masking keeps only these two bits, so other visibility flags do not affect the check.
        int hidden = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        assertEquals(hidden, activity.getWindow().getDecorView().getSystemUiVisibility() & hidden);
        fullscreen.performClick();
        Host.idle();
        assertFalse(StorageService.getBoolean(activity, "FullscreenMode", true));
        // Turning fullscreen off recreates the activity, so from here on views come from
        // controller.get() and not from the old instance.
        assertNotSame(activity, controller.get()); // recreated, still on the settings screen
        assertEquals("Settings", controller.get().getTitle().toString());
        ((Switch) controller.get().findViewById(R.id.switch_theme_mode)).performClick();
        Host.idle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Fetched again after idling so the switch comes from the current activity instance.
        Switch night = controller.get().findViewById(R.id.switch_theme_mode);
        assertTrue(night.isChecked());
        night.performClick();
        Host.idle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }
}
