package com.lanvator.Sarcasm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.lanvator.Sarcasm.services.FavoritesManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a device does, and reads the screen as a user sees it.
 */
public final class Host {
    /**
     * A new process: FavoritesManager's cache is empty. Robolectric does not create the manifest's
     * content providers (PicassoProvider hands Picasso its context), so they are created here, and
     * it is told that the app's sounds are media, as a device knows.
     */
    @SuppressWarnings("unchecked")
    public static ActivityController<MainActivity> launch() throws Exception {
        // Clears FavoritesManager's static cache so that it reloads from storage.
        Field favorites = FavoritesManager.class.getDeclaredField("favorites");
        favorites.setAccessible(true);
        favorites.set(null, null);
        Context app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Every provider class named in the manifest must be on the test classpath, or
            // Class.forName throws.
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
        // Every sound reports a length of 500 ms and no prepare delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // setup runs create, start, post-create and resume, and makes the activity visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        // Advances the paused main looper's clock by 100 ms and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Chooses a drawer item as a tap does, through the NavigationView's listener. */
    public static void select(MainActivity activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.nv)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    public static ListView grid(MainActivity activity) {
        // Posts, favourites and search all show in this one ListView.
        return activity.findViewById(R.id.favoriteGridView);
    }

    /** What the app has sent to analytics (the stand-in's log lines). */
    public static List<String> analytics() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** The title of the latest AppCompat dialog. */
    public static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** What a grid row shows: the coming-soon label, the placeholder, the error drawable or a picture. */
    public static String rowShows(View row) {
        // A visible name label marks the coming-soon row; its thumbnail is not read.
        if (((TextView) row.findViewById(R.id.image_name)).getVisibility() == View.VISIBLE) {
            return "coming soon";
        }
        return shows(row.findViewById(R.id.image_thumbnail));
    }

    /** What an image view shows: the placeholder, the error drawable or a picture. */
    public static String shows(ImageView image) {
        // A bitmap from Picasso has no drawable resource id, so anything but the two drawables
        // counts as a picture.
        int resource = shadowOf(image.getDrawable()).getCreatedFromResId();
        if (resource == R.drawable.error) {
            return "error";
        }
        if (resource == R.drawable.placeholder) {
            return "placeholder";
        }
        return "picture";
    }

    /**
     * Picasso fetches on its own threads in real time and hands results to the main looper, so this
     * waits in real time and advances the looper's clock until the view shows no placeholder, 5 s at
     * most.
     */
    public static void awaitPictures(View view) throws InterruptedException {
        // 100 rounds with a 50 ms sleep each give the 5 s limit.
        for (int i = 0; i < 100; i++) {
            idle();
            if (!waiting(view)) {
                return;
            }
            Thread.sleep(50);
        }
    }

    private static boolean waiting(View view) {
        if (view instanceof ImageView) {
            return shows((ImageView) view).equals("placeholder");
        }
        ListView grid = (ListView) view;
        // A grid with no rows laid out yet counts as waiting.
        boolean waiting = grid.getChildCount() == 0;
        for (int r = 0; r < grid.getChildCount(); r++) {
            waiting |= rowShows(grid.getChildAt(r)).equals("placeholder");
        }
        return waiting;
    }
}
