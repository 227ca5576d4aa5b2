/*
 * Launches MainActivity, waits for the grid's pictures, then prints the title, each drawer item
 * and what each visible row shows, and saves a PNG of the whole window to target/screen.png.
 */
package com.lanvator.Sarcasm;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start on this host (README): run with -Dtest=Start while the picture server runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        MainActivity activity = Host.launch().get();
        ListView grid = activity.findViewById(R.id.favoriteGridView);
        Host.awaitPictures(grid);
        // Advancing the looper clock lets the images settle before drawing, so the screenshot
        // captures final pictures rather than half-faded ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // Picasso's fade-in

        System.out.println("Title: " + activity.getTitle());
        Menu menu = ((NavigationView) activity.findViewById(R.id.nv)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Drawer: " + menu.getItem(i).getTitle());
        }
        for (int r = 0; r < grid.getChildCount(); r++) {
            // Adding the first visible position turns child indexes into adapter positions.
            System.out.println("Row " + (grid.getFirstVisiblePosition() + r) + ": " + Host.rowShows(grid.getChildAt(r)));
        }

        View window = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, so the drawing covers the full
        // window.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The path is relative to the working directory, normally the project root under Maven.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }
}
