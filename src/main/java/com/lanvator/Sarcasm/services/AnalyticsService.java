/*
 * Keeps one static FirebaseAnalytics instance, set by init, which MainActivity calls in onCreate.
 * Every logging method does nothing until then and only logs exceptions. Custom events all go out
 * under the single name "app_event" with the event text as content_type, and post views are logged
 * as screen views.
 */
package com.lanvator.Sarcasm.services;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public abstract class AnalyticsService {
    private static FirebaseAnalytics analytics;
    
    public static void init(Activity context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }
    
    public static void logEvent(String event) {
        try {
            if(analytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("content_type", event);
                analytics.logEvent("app_event", bundle);
            }
        } catch(Exception ex) {
            Log.e("FirebaseService", ex.toString());
        }
    }
    
    public static void logScreenView(String screenName) {
        try {
            if(analytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
                analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            }
        } catch(Exception ex) {
            Log.e("FirebaseService", ex.toString());
        }
    }
    
    public static void logPostView(int index) {
        // Index 5 logs the screen name "Post_Index_5".
        logScreenView("Post_Index_" + index);
    }
}
