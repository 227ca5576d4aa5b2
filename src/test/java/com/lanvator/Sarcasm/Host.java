package com.lanvator.Sarcasm;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.lanvator.Sarcasm.services.FavoritesManager;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Starts the app as a device does, and reads the screen as a user sees it.
 */
public final class Host {
    /**
     * A new process: FavoritesManager's cache is empty. Robolectric does not create the manifest's
     * content providers, so PicassoProvider, which hands Picasso its context, is created here.
     */
    public static ActivityController<MainActivity> launch() throws Exception {
        Field favorites = FavoritesManager.class.getDeclaredField("favorites");
        favorites.setAccessible(true);
        favorites.set(null, null);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.lanvator.Sarcasm.com.squareup.picasso");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Chooses a drawer item as a tap does, through the NavigationView's listener. */
    public static void select(MainActivity activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.nv)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    public static ListView grid(MainActivity activity) {
        return activity.findViewById(R.id.favoriteGridView);
    }

    /** What a grid row shows: the coming-soon label, the placeholder, the error drawable or a picture. */
    public static String rowShows(View row) {
        if (((TextView) row.findViewById(R.id.image_name)).getVisibility() == View.VISIBLE) {
            return "coming soon";
        }
        Drawable shown = ((ImageView) row.findViewById(R.id.image_thumbnail)).getDrawable();
        if (shown.getConstantState() == row.getResources().getDrawable(R.drawable.error).getConstantState()) {
            return "error";
        }
        if (shown.getConstantState() == row.getResources().getDrawable(R.drawable.placeholder).getConstantState()) {
            return "placeholder";
        }
        return "picture";
    }

    /** Advances the main looper's clock until no visible row waits on its picture, 10 s at most. */
    public static void awaitPictures(ListView grid) {
        for (int i = 0; i < 100; i++) {
            idle();
            boolean waiting = grid.getChildCount() == 0;
            for (int r = 0; r < grid.getChildCount(); r++) {
                waiting |= rowShows(grid.getChildAt(r)).equals("placeholder");
            }
            if (!waiting) {
                return;
            }
        }
    }
}
