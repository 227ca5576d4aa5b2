package E1;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells a single click from a double one: a click calls onPrimaryClick, a second click within the
 * double tap timeout calls onSecondaryClick instead.
 */
public abstract class ClickListener implements View.OnClickListener {
    private long lastClickTime;

    public abstract void onPrimaryClick(View view);

    public abstract void onSecondaryClick(View view);

    @Override
    public void onClick(View view) {
        // Uptime does not jump when the wall clock is changed, so the gap between clicks stays
        // true.
        long now = SystemClock.uptimeMillis();

        // Zero means no first click is pending. Clearing it after a double click makes a third
        // quick click a new single click.
        if (lastClickTime != 0 && now - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
            lastClickTime = 0;
            onSecondaryClick(view);
        } else {
            lastClickTime = now;
            onPrimaryClick(view);
        }
    }
}
