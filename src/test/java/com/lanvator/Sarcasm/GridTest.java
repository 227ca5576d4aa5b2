/*
 * Uses the posts grid, the favorites screen and search through MainActivity as a user would, with
 * Host launching the app, picking drawer items and waiting for pictures. Rows are read by their
 * label, their thumbnail drawable and their heart drawable. StorageService values and the
 * analytics log confirm what the app stored and reported.
 */
package com.lanvator.Sarcasm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.lanvator.Sarcasm.services.StorageService;

import E1.AnimationInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GridTest {
    /**
     * Returns the resource id the favorite button's drawable was created from, so favorite_on
     * marks a favorited post.
     */
    private static int heart(View row) {
        ImageButton button = row.findViewById(R.id.favorite_button);
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns null when the empty view is hidden, meaning the list has rows to show.
     */
    private static String emptyMessage(MainActivity activity) {
        TextView empty = activity.findViewById(R.id.empty_view);
        return empty.getVisibility() == View.VISIBLE ? empty.getText().toString() : null;
    }

    @Test
    public void postsGridShowsPicturesComingSoonLogsScrollAndKeepsItsPlace() throws Exception {
        ActivityController<MainActivity> controller = Host.launch();
        MainActivity activity = controller.get();
        ListView grid = Host.grid(activity);
        Host.awaitPictures(grid);
        assertEquals("picture", Host.rowShows(grid.getChildAt(0)));

        grid.setSelection(10); // post 10 shows picture 11, which the server lacks
        Host.awaitPictures(grid);
        assertEquals("error", Host.rowShows(grid.getChildAt(0)));
        // The first scroll down to post 10 logs a screen_view named with that index.
        assertTrue(Host.analytics().contains("screen_view screen_name=Post_Index_10"));
        grid.setSelection(4); // scrolling back up logs nothing
        Host.idle();
        assertFalse(Host.analytics().contains("screen_view screen_name=Post_Index_4"));

        // 2332 is the last position of the 2333-row adapter, and that row shows the Coming soon
        // label instead of a picture.
        grid.setSelection(2332);
        Host.idle();
        View last = grid.getChildAt(grid.getChildCount() - 1);
        assertEquals("coming soon", Host.rowShows(last));
        assertEquals("Coming soon", ((TextView) last.findViewById(R.id.image_name)).getText().toString());

        grid.setSelection(7);
        Host.idle();
        // Pausing stores the first visible position, 7, under LastVisibleItem. Leaving for
        // favorites and coming back rebuilds the posts grid at that position.
        controller.pause();
        assertEquals(7, StorageService.getInt(activity, "LastVisibleItem", 0));
        controller.resume();
        Host.select(activity, R.id.navigation_favorites);
        Host.select(activity, R.id.navigation_posts);
        assertEquals(7, Host.grid(activity).getFirstVisiblePosition());
    }

    @Test
    public void favoriteTogglePlaysSoundPulsesAndFillsFavoritesScreen() throws Exception {
        MainActivity activity = Host.launch().get();
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // Records each MediaPlayer's data source, so the test can count the sounds played and
        // later check that the first one was released.
        ShadowMediaPlayer.setCreateListener((player, sound) -> sounds.add(sound));
        Host.select(activity, R.id.navigation_favorites);
        assertEquals("No favorites yet", emptyMessage(activity));

        Host.select(activity, R.id.navigation_posts);
        ListView grid = Host.grid(activity);
        grid.setSelection(3);
        Host.idle();
        View row = grid.getChildAt(0);
        // A tap on the thumbnail also toggles the favorite: the heart turns on and one sound
        // player is created.
        row.findViewById(R.id.image_thumbnail).performClick();
        assertEquals(R.drawable.favorite_on, heart(row));
        assertEquals(1, sounds.size());
        View heart = row.findViewById(R.id.favorite_button);
        // AnimationInterpolator's sine curve is back at 0 when the animation ends, so after idling
        // the scale returns to 1.
        assertTrue(heart.animate().getInterpolator() instanceof AnimationInterpolator);
        Host.idle(); // swells to 1.2 and returns to its size
        assertEquals(1f, heart.getScaleX(), 0.01f);

        for (int post : new int[] {5, 1}) {
            grid.setSelection(post);
            Host.idle();
            grid.getChildAt(0).findViewById(R.id.favorite_button).performClick();
        }
        // Posts 3, 5 and 1 were added in that order, but the stored list is sorted.
        assertEquals(Arrays.asList(1, 3, 5), StorageService.getList(activity, "Favorites"));

        Host.select(activity, R.id.navigation_favorites);
        ListView favorites = Host.grid(activity);
        assertEquals(null, emptyMessage(activity));
        assertEquals(3, favorites.getAdapter().getCount());
        favorites.getChildAt(1).findViewById(R.id.favorite_button).performClick(); // un-favorite post 3
        Host.idle();
        assertEquals(2, favorites.getAdapter().getCount());
        assertEquals(Arrays.asList(1, 5), StorageService.getList(activity, "Favorites"));
        // With post 3 removed, row 1 is now post 5, which is still a favorite.
        assertEquals(R.drawable.favorite_on, heart(favorites.getChildAt(1)));
        assertEquals(ShadowMediaPlayer.State.END, sounds.get(0).getState()); // released once played
    }

    /**
     * Searches the view tree depth-first for the first SearchView, finding it by type, and returns
     * null if there is none.
     */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = searchView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void searchFiltersPostsByText() throws Exception {
        MainActivity activity = Host.launch().get();
        Host.select(activity, R.id.navigation_search);
        SearchView search = searchView(activity.getWindow().getDecorView());
        ListView grid = Host.grid(activity);
        // The search screen starts with all 8 searchable posts.
        assertEquals(8, grid.getAdapter().getCount());

        // The match ignores case, so "MONDAY" leaves one post.
        search.setQuery("MONDAY", false);
        assertEquals(1, grid.getAdapter().getCount());
        search.setQuery("de", false); // fewer than 3 characters: unchanged
        assertEquals(1, grid.getAdapter().getCount());
        search.setQuery("", false);
        assertEquals(8, grid.getAdapter().getCount());
        search.setQuery("ly", true); // submit filters at any length
        assertEquals(2, grid.getAdapter().getCount());
        // A query that matches nothing leaves the adapter empty and shows the "No matching posts"
        // message.
        search.setQuery("zebra", false);
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals("No matching posts", emptyMessage(activity));
    }
}
