/*
 * Holds one lazily created, process-wide instance storing at most one UpdateListener, which
 * MainActivity sets in onResume and clears in onPause. A StateListener built around this instance
 * is created along with it.
 */
package com.lanvator.Sarcasm;

import helpers.UpdateStateListener;

import update.StateListener;

public final class UpdateManager {
    private static UpdateManager instance;
    private UpdateListener listener;
    private final String errorKey = "UPDATE_ERROR";
    
    public interface UpdateListener {
        
    }
    
    private UpdateManager() {
        
    }
    
    public static UpdateManager getInstance() {
        if(instance == null) {
            instance = new UpdateManager();
        }
        
        return instance;
    }
    
    private final StateListener stateListener = new UpdateStateListener(this);
    
    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }
    
    public void clearListener() {
        listener = null;
    }
}
