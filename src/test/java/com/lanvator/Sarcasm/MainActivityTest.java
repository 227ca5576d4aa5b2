package com.lanvator.Sarcasm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.Menu;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;
import com.lanvator.Sarcasm.services.StorageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launchShowsPostsGridAndSchedulesDailyPost() {
        MainActivity activity = Host.launch().get();

        assertEquals("Posts", activity.getTitle().toString());
        Menu menu = ((NavigationView) activity.findViewById(R.id.nv)).getMenu();
        assertEquals(6, menu.size());
        assertEquals("Favorites", menu.findItem(R.id.navigation_favorites).getTitle().toString());
        assertTrue(menu.getItem(0).isChecked());

        ListView grid = activity.findViewById(R.id.favoriteGridView);
        assertEquals(2333, grid.getAdapter().getCount());

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertTrue(StorageService.getBoolean2(activity, "ShowNotify", false));
        assertFalse(StorageService.getBoolean2(activity, "IsFirstOpen", true));
        assertEquals(1, StorageService.getInt2(activity, "LaunchCount", 0));
    }
}
