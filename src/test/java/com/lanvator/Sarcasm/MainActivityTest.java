/*
 * Tests what MainActivity does at launch and across its lifecycle: the drawer, the title, the
 * 2333-row grid, the daily alarm and the launch counters. It also covers the single restart into
 * Russian, clearing the picture cache on stop, and keeping one action bar colour per visit.
 * Reflection reads the bar's background and rewinds the activity's stop time to fake an absence.
 */
package com.lanvator.Sarcasm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;
import com.lanvator.Sarcasm.services.LanguageManager;
import com.lanvator.Sarcasm.services.PostLoader;
import com.lanvator.Sarcasm.services.StorageService;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launchShowsPostsGridAndSchedulesDailyPost() throws Exception {
        MainActivity activity = Host.launch().get();

        assertEquals("Posts", activity.getTitle().toString());
        Menu menu = ((NavigationView) activity.findViewById(R.id.nv)).getMenu();
        assertEquals(6, menu.size());
        assertEquals("Favorites", menu.findItem(R.id.navigation_favorites).getTitle().toString());
        assertTrue(menu.getItem(0).isChecked());

        ListView grid = activity.findViewById(R.id.favoriteGridView);
        // 2333 rows, so position 2332 is the Coming soon row that GridTest checks.
        assertEquals(2333, grid.getAdapter().getCount());

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // A first launch alone sets the daily alarm and turns ShowNotify on, with no user action.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertTrue(StorageService.getBoolean(activity, "ShowNotify", false));
        // After one launch, IsFirstOpen is false and LaunchCount is 1.
        assertFalse(StorageService.getBoolean(activity, "IsFirstOpen", true));
        assertEquals(1, StorageService.getInt(activity, "LaunchCount", 0));
    }

    @Test
    @Config(qualifiers = "uk")
    public void russianSpeakingDeviceRestartsOnceIntoRussianPosts() throws Exception {
        // On a Ukrainian device, the first launch starts MainActivity again and finishes itself.
        // The second launch reads the stored preferences, does not restart, and loads Russian
        // posts.
        MainActivity first = Host.launch().get();
        Intent restart = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(first.isFinishing());

        MainActivity second = Host.launch().get();
        assertNull(shadowOf(second).getNextStartedActivity());
        assertEquals("ru", LanguageManager.getCurrentLanguage());
        assertTrue(new PostLoader(second).loadPost(0).startsWith("О, опять понедельник"));
    }

    @Test
    public void deviceLanguageMapsToRussianOrEnglish() throws Exception {
        MainActivity activity = Host.launch().get();
        // CurrentLanguage is cleared before each round so initLanguage decides from the default
        // locale: ru, uk, kk and be give "ru", the others "en". The language is passed as the
        // assertion message to name the failing locale.
        for (String language : new String[] {"ru", "uk", "kk", "be", "de", "en"}) {
            StorageService.putString(activity, "CurrentLanguage", "");
            Locale.setDefault(new Locale(language));
            LanguageManager.initLanguage(activity);
            String expected = "ru uk kk be".contains(language) ? "ru" : "en";
            assertEquals(language, expected, StorageService.getString(activity, "CurrentLanguage", ""));
        }
    }

    @Test
    public void stopEvictsPicturesOfPostsFarBehindTheLastVisibleOne() throws Exception {
        ActivityController<MainActivity> controller = Host.launch();
        MainActivity activity = controller.get();
        Host.awaitPictures(Host.grid(activity));
        // Once the first pictures have loaded, Picasso's memory cache is not empty.
        assertTrue(Picasso.get().getSnapshot().size > 0);

        Host.grid(activity).setSelection(100);
        Host.awaitPictures(Host.grid(activity));
        controller.pause().stop();
        // After showing post 100 and stopping, LastClearItem holds 20 and Picasso's cache is
        // empty.
        assertEquals(20, StorageService.getInt(activity, "LastClearItem", 0));
        assertEquals(0, Picasso.get().getSnapshot().size);
    }

    /**
     * Reads the container's private mBackground field by reflection, since it holds the
     * ColorDrawable the action bar was given.
     */
    private static int barColour(MainActivity activity) throws Exception {
        Object container = activity.findViewById(androidx.appcompat.R.id.action_bar_container);
        Field background = container.getClass().getDeclaredField("mBackground");
        background.setAccessible(true);
        return ((ColorDrawable) background.get(container)).getColor();
    }

    /** Leaves and comes back, stopped for the given minutes; then a row is drawn anew. */
    private static void revisit(ActivityController<MainActivity> controller, int minutes, int post) throws Exception {
        controller.pause().stop();
        // Moves the private lastStoppedTime back by the given minutes, so the activity sees an
        // absence of that length without waiting.
        Field stopped = MainActivity.class.getDeclaredField("lastStoppedTime");
        stopped.setAccessible(true);
        stopped.set(controller.get(), new Date(new Date().getTime() - minutes * 60000L));
        controller.restart().resume();
        Host.grid(controller.get()).setSelection(post);
        Host.idle();
    }

    @Test
    public void actionBarKeepsOneColourPerVisit() throws Exception {
        ActivityController<MainActivity> controller = Host.launch();
        int colour = barColour(controller.get());
        // After a 2-minute absence, the colour stays the same.
        revisit(controller, 2, 5);
        assertEquals(colour, barColour(controller.get()));

        // A 4-minute absence resets the colour, but the new random pick may match the old one. The
        // loop therefore retries up to 34 times, posts 6 to 39, until the colour differs.
        for (int post = 6; post < 40 && barColour(controller.get()) == colour; post++) {
            revisit(controller, 4, post);
        }
        assertNotEquals(colour, barColour(controller.get()));
    }
}
