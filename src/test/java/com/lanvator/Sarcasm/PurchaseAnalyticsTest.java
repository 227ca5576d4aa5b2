/*
 * Checks two MainActivity paths under Robolectric: the remove-ads purchase flow and analytics
 * logging. The purchase test reaches the activity's BillingManager by reflection, feeds it store
 * results, and then reads the ShowAds key in StoragePrefs and the latest dialog to see how the
 * activity reacted. The analytics test resets AnalyticsService's static analytics field so that
 * calls made before launch behave as in a new process.
 */
package com.lanvator.Sarcasm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.lanvator.Sarcasm.services.AnalyticsService;
import com.lanvator.Sarcasm.services.BillingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseAnalyticsTest {
    /**
     * True once anything is stored under ShowAds, so an absent key is how the test tells that
     * nothing was bought.
     */
    private static boolean hasShowAds(MainActivity activity) {
        return activity.getSharedPreferences("StoragePrefs", 0).contains("ShowAds");
    }

    /** Hands MainActivity's BillingManager what the store's listener would: a result and purchases. */
    private static void storeReports(MainActivity activity, int code, String purchaseJson) throws Exception {
        // The field is looked up by name at run time, so renaming billingManager in MainActivity
        // breaks this helper only when the test runs.
        Field field = MainActivity.class.getDeclaredField("billingManager");
        field.setAccessible(true);
        // A null purchaseJson passes a null list, as for a cancel; otherwise the JSON is wrapped
        // as one purchase with a fixed signature.
        List<Purchase> purchases = purchaseJson == null ? null
            : Collections.singletonList(new Purchase(purchaseJson, "signature"));
        ((BillingManager) field.get(activity))
            .onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(code).build(), purchases);
        Host.idle();
    }

    @Test
    public void removeAdsIsBoughtOnlyWhenTheStoreReportsIt() throws Exception {
        MainActivity activity = Host.launch().get();
        boolean unavailable = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingManager")) {
            unavailable |= item.msg.startsWith("onBillingSetupFinished invoked with status code: 3;");
        }
        assertTrue(unavailable); // no store here: billing unavailable, nothing bought
        assertFalse(hasShowAds(activity));

        // Neither a cancel nor an OK carrying purchaseState 4 may count as bought: no ShowAds key
        // is written and no dialog is shown.
        storeReports(activity, BillingResponseCode.USER_CANCELED, null);
        storeReports(activity, BillingResponseCode.OK,
            "{\"productId\":\"remove_ad\",\"purchaseState\":4,\"purchaseToken\":\"t\"}");
        assertFalse(hasShowAds(activity));
        assertNull(ShadowDialog.getLatestDialog());

        storeReports(activity, BillingResponseCode.ITEM_ALREADY_OWNED, null);
        assertTrue(hasShowAds(activity));
        assertEquals("Already purchased", Host.dialogTitle());

        // With purchaseState 0 the key holds false, so getBoolean with default true returns false
        // only if the purchase took effect.
        storeReports(activity, BillingResponseCode.OK,
            "{\"productId\":\"remove_ad\",\"purchaseState\":0,\"purchaseToken\":\"t\"}");
        assertFalse(activity.getSharedPreferences("StoragePrefs", 0).getBoolean("ShowAds", true));
        assertEquals("Thank you!", Host.dialogTitle());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
            shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eventsReachAnalyticsOnlyAfterInit() throws Exception {
        // The static field outlives a single test, so setting it to null restores the state before
        // init for the early calls.
        Field analytics = AnalyticsService.class.getDeclaredField("analytics");
        analytics.setAccessible(true);
        analytics.set(null, null); // a new process
        AnalyticsService.logEvent("early");
        AnalyticsService.logPostView(1);
        assertTrue(Host.analytics().isEmpty());

        MainActivity activity = Host.launch().get();
        // Clearing the log after launch drops the entries written during start-up.
        ShadowLog.clear();
        AnalyticsService.logEvent("shared_from_dialog");
        AnalyticsService.logPostView(7);
        // Expected entries follow the "name key=value" form that FirebaseAnalytics.logEvent
        // writes; "open" with "v1.2 x" becomes "open_v1_2x", with the dot turned into an
        // underscore and the space dropped.
        activity.logEvent("open", "v1.2 x");
        assertEquals(List.of("app_event content_type=shared_from_dialog",
            "screen_view screen_name=Post_Index_7", "open_v1_2x"), Host.analytics());
    }
}
