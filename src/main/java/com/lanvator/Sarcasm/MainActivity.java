/*
 * Hosts the main screen: a navigation drawer whose items swap fragments into one container, plus
 * dialogs for posts, sharing and rating. onCreate applies the stored or device language before
 * inflating views, then starts analytics, billing and the rating check, and schedules
 * notifications only on the first open. A notification tap arrives as intent extras, which
 * openNotifiedPost reads from either onCreate or onNewIntent. The lifecycle methods share state
 * through StorageService keys and the UpdateManager singleton: the update listener is held only
 * between onResume and onPause, and onStop trims cached images behind the reading position.
 */
package com.lanvator.Sarcasm;

import app.fragment.GridFragment;
import app.fragment.PhotoGridFragment;
import app.fragment.SearchableGridFragment;
import app.fragment.SettingsFragment;
import app.fragment.ShareDialogFragment;

import helpers.ActivityTheme;
import helpers.ActivityUpdateListener;
import helpers.DialogHelper;
import helpers.NavigationHelper;

import scheduler.NotificationScheduler;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanvator.Sarcasm.services.AnalyticsService;
import com.lanvator.Sarcasm.services.AppRater;
import com.lanvator.Sarcasm.services.BillingManager;
import com.lanvator.Sarcasm.services.ImageUrls;
import com.lanvator.Sarcasm.services.LanguageManager;
import com.lanvator.Sarcasm.services.StorageService;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends AppCompatActivity {
    /**
     * Used only by logEvent, which skips logging while this is null.
     */
    private FirebaseAnalytics analytics;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private BillingManager billingManager;
    /**
     * Null until the first onStop, so the first onStart after creation never resets the theme.
     */
    private Date lastStoppedTime;

    /**
     * NavigationHelper gets the item first, and only items it does not claim reach selectMenuItem.
     * Returning true in both cases marks the tapped item as selected in the drawer.
     */
    private boolean handleNavigation(MenuItem item) {
        if(!NavigationHelper.handleItemSelected(MainActivity.this, item)) {
            selectMenuItem(item);
        }
        return true;
    }
    
    /**
     * Replaces whatever is in the container without adding to the back stack, so Back leaves the
     * activity instead of returning to the previous screen.
     */
    private void showFragment(Fragment fragment) {
        this.getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit();
    }
    
    private void setupNavigation(NavigationView nv) {
        NavigationHelper.init(MainActivity.this, nv);
        
        nv.setNavigationItemSelectedListener(this::handleNavigation);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so a locale applied by setLanguage is
        // already in the resources when the layout and title load. If the stored language changes,
        // setLanguage starts a fresh MainActivity and finishes this one.
        LanguageManager.initLanguage(this);
        
        super.onCreate(savedInstanceState);
        setContentView(2131492892);
        setTitle(2131886116);
        
        ImageUrls.init(this);
        AnalyticsService.init(MainActivity.this);

        analytics = FirebaseAnalytics.getInstance(this);
        
        // Constructing the manager starts the billing connection right away.
        billingManager = new BillingManager(this);

        drawerLayout = findViewById(R.id.drawer_layout);

        navigationView = findViewById(R.id.nv);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, 2131886286, 2131886137);
        drawerLayout.addDrawerListener(drawerToggle);
        // Sets the toggle icon to match the drawer's current open or closed state.
        drawerToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        setupNavigation(navigationView);
        
        // A recreated activity keeps its restored screen; a new one opens the grid and any post a
        // notification tap sent.
        if(savedInstanceState == null) {
            showFragment(new GridFragment());
            openNotifiedPost(getIntent());
        }
        
        AppRater.checkAppRating(this);
        
        // Defaults to true, so only a launch with no stored flag schedules notifications; every
        // launch then writes false.
        boolean firstOpen = StorageService.getBoolean(MainActivity.this, "IsFirstOpen", true);
        
        if(firstOpen) {
            NotificationScheduler.scheduleNotifications(this);
        }
        
        StorageService.putBoolean(MainActivity.this, "IsFirstOpen", false);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The drawer's restored check names the restored screen.
        setTitle(navigationView.getCheckedItem().getTitle());
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openNotifiedPost(intent);
    }
    
    /**
     * A notification tap brings "message" and "position", through onNewIntent or, when the app was
     * not running, onCreate; both must be present to open the post.
     */
    private void openNotifiedPost(Intent intent) {
        if(intent != null) {
            String message = intent.getStringExtra("message");
            int position = intent.getIntExtra("position", -1);
            
            if(message != null && position != -1) {
                DialogHelper.showPost(MainActivity.this, message, ImageUrls.getImageUrl(position), null);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The drawer toggle consumes the home button tap, opening or closing the drawer.
        if (drawerToggle.onOptionsItemSelected(menuItem)) {
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
    
    /**
     * Maps a drawer item to the fragment class it shows, and unknown ids fall back to the grid.
     * Share and rate open dialogs and return before the checked item, the title or the drawer
     * state change.
     */
    public void selectMenuItem(MenuItem menuItem) {
        
        Class<?> fragmentClass = GridFragment.class;

        switch (menuItem.getItemId()) {
            
            case R.id.navigation_favorites:
                fragmentClass = PhotoGridFragment.class;
            break;
            
            case R.id.navigation_search:
                fragmentClass = SearchableGridFragment.class;
            break;
            
            case R.id.navigation_share_app:
                new ShareDialogFragment()
                    .show(getSupportFragmentManager(), "ShareAppDialog");
            return;
            
            case R.id.navigation_rate_us:
                AppRater.showRateDialog(MainActivity.this, null);
            return;
            
            case R.id.navigation_settings:
                fragmentClass = SettingsFragment.class;
            break;
            default:
            fragmentClass = GridFragment.class;
        }

        // Unchecks every item first so that only the chosen one stays checked afterwards.
        int menuSize = navigationView.getMenu().size();

        for (int index = 0; index < menuSize; index++) {
            navigationView.getMenu().getItem(index).setChecked(false);
        }

        try {
            // Built by reflection, so each listed fragment class needs a public no-argument
            // constructor. On failure the stack trace is printed, the old fragment stays, and the
            // item is still checked and titled below.
            Fragment fragment = (Fragment) fragmentClass.newInstance();
            showFragment(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }

        menuItem.setChecked(true);
        setTitle(menuItem.getTitle());
        drawerLayout.closeDrawers();
    }
    
    /**
     * The event name joins the event and an optional parameter, with spaces removed and dots
     * turned into underscores: event "tap" with param "Post 1.2" becomes "tap_Post1_2". The bundle
     * sent is empty, and any exception is only logged.
     */
    public void logEvent(String event, String param) {
        try {
            Bundle bundle = new Bundle();
            
            if(param != null) {
                event = event + "_" + param.replace(" ", "").replace('.', '_');
            }
            
            if(analytics != null) {
                analytics.logEvent(event, bundle);
            }
        } catch(Exception ex) {
            Log.e("Sarcasm", ex.toString());
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // The singleton outlives this activity, so the listener it holds is cleared here and set
        // again in onResume.
        UpdateManager.getInstance().clearListener();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        UpdateManager.getInstance().setListener(new ActivityUpdateListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        
        if(lastStoppedTime != null) {
            Date now = new Date();
            // Stopped for 4 minutes gives 240000 ms, which resets the theme; 1 minute gives 60000
            // ms, which does not.
            long diff = now.getTime() - lastStoppedTime.getTime();
            if(diff > 180000) { // time above 3 min
                ActivityTheme.reset();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Read back in onStart.
        lastStoppedTime = new Date();
        
        // Cache trimming starts only once the last visible post index passes 80.
        int lastVisibleItem = StorageService.getInt(MainActivity.this, "LastVisibleItem", 0);

        if(lastVisibleItem > 80) {
            // LastClearItem records where the previous trim stopped, so a later trim resumes
            // there. For example, last visible 100 and last clear 0 invalidate posts 0 through 19
            // and store 20, and a later stop at 100 loops zero times.
            int lastItem = StorageService.getInt(MainActivity.this, "LastClearItem", 0);
            int i;
            
            // Drop cached images of posts that are far behind the last visible one
            for(i = lastItem; i < (lastVisibleItem - 80); i++) {
                ArrayList<String> paths = ImageUrls.getImageUrls(i);
                
                for(String path : paths) {
                    Picasso.get().invalidate(path);
                }
            }
            
            // i is the first post not yet trimmed, or lastItem unchanged when the loop did not
            // run.
            StorageService.putInt(MainActivity.this, "LastClearItem", i);
        }
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        
        // Reapplied every time the window regains focus while the FullscreenMode setting is on.
        if(hasFocus) {
            boolean fullscreenMode = StorageService.getBoolean(MainActivity.this, "FullscreenMode", false);
            
            if(fullscreenMode) {
                enableFullscreen();
            }
        }
    }
    
    public void enableFullscreen() {
        try {
            // SYSTEM_UI_FLAG_IMMERSIVE keeps the bars hidden while the user interacts with the
            // screen; they come back only after an edge swipe.
            getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                // Hide the nav bar and status bar
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN

            );
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
