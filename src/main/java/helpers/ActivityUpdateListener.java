/*
 * Keeps the MainActivity it is built with in a final field, for use as an
 * UpdateManager.UpdateListener.
 */
package helpers;

import com.lanvator.Sarcasm.MainActivity;
import com.lanvator.Sarcasm.UpdateManager;

public class ActivityUpdateListener implements UpdateManager.UpdateListener {
    private final MainActivity activity;

    public ActivityUpdateListener(MainActivity activity) {
        this.activity = activity;
    }
}
