package helpers;

import android.view.MenuItem;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.lanvator.Sarcasm.MainActivity;
import com.lanvator.Sarcasm.R;

public abstract class NavigationHelper {
    /**
     * Checks the first drawer item, the posts grid that MainActivity shows at launch.
     */
    public static void init(MainActivity activity, NavigationView navigationView) {
        // Menu item 0 must stay the posts entry, or the wrong item starts checked.
        navigationView.getMenu().getItem(0).setChecked(true);
    }

    /**
     * Takes only the item whose screen is already shown: the drawer closes and nothing is
     * reloaded. Any other item is left to MainActivity.selectMenuItem.
     */
    public static boolean handleItemSelected(MainActivity activity, MenuItem item) {
        // An unchecked item means another screen was asked for. Returning false leaves it to the
        // caller.
        if (!item.isChecked()) {
            return false;
        }

        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
        // Only the drawer closes; the current screen keeps its state.
        drawerLayout.closeDrawers();
        return true;
    }
}
