/*
 * Keeps the UpdateManager it is given, as a StateListener with no methods.
 */
package helpers;

import com.lanvator.Sarcasm.UpdateManager;

import update.StateListener;

public class UpdateStateListener implements StateListener {
    private final UpdateManager updateManager;

    public UpdateStateListener(UpdateManager updateManager) {
        this.updateManager = updateManager;
    }
}
