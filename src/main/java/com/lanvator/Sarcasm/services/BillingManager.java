/*
 * Connects to Google Play Billing to sell one one-time "remove_ad" product, and turns a completed
 * purchase into the stored ShowAds=false setting. The constructor starts the connection, and a
 * successful setup then queries the product's details. Purchase results come back to
 * onPurchasesUpdated because this object is the client's listener. A purchased item is
 * acknowledged if needed and followed by a dialog whose button restarts the activity; an
 * already-owned response also writes ShowAds=false and shows a message.
 */
package com.lanvator.Sarcasm.services;

import android.content.DialogInterface;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.lanvator.Sarcasm.MainActivity;

import helpers.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Set true only by an OK setup result.
     */
    private boolean billingReady = false;
    /**
     * Set after any product query response, even a failed one, so it does not mean
     * removeAdsDetails is filled.
     */
    private boolean productsLoaded = false;
    /**
     * Null until a query returns a product whose id is "remove_ad".
     */
    private SkuDetails removeAdsDetails;
    private BillingClient billingClient;
    private final MainActivity activity;

    public BillingManager(MainActivity activity) {
        this.activity = activity;
        initBillingClient();
    }

    private void hideAds() {
        StorageService.putBoolean(activity, "ShowAds", false);
    }

    /**
     * Only PURCHASED changes stored state; PENDING is logged and any other state falls through.
     */
    private void handlePurchase(Purchase purchase) {
        int purchaseState = purchase.getPurchaseState();
        Log.i("BillingManager", "handlePurchase invoked with purchase status code: " + purchaseState);

        if (purchaseState == Purchase.PurchaseState.PURCHASED) {
            Log.i("BillingManager", "Purchase state is PURCHASES");
            hideAds();

            // Already acknowledged purchases skip the request; Play Billing refunds purchases left
            // unacknowledged.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                    new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            Log.i("BillingManager", "Purchase is acknowledge");
                        }
                    });
            }

            hideAds();
            showDialog(2131886113,
                2131886112,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishing and starting again with the same intent recreates MainActivity
                        // after ShowAds was written false.
                        activity.finish();
                        activity.startActivity(activity.getIntent());
                    }
                });
        } else if (purchaseState == Purchase.PurchaseState.PENDING) {
            Log.i("BillingManager", "Purchase state is PANDING");
        }
    }

    private void logResult(String method, BillingResult billingResult) {
        Log.i("BillingManager", method + " invoked with status code: " + billingResult.getResponseCode() + "; text status code: " + responseCodeName(billingResult) + "; debug message: " + billingResult.getDebugMessage());
    }

    /**
     * Asks for one in-app (one-time) product. The response arrives later on the listener callback,
     * not as a result of this call.
     */
    private void querySkuDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add("remove_ad");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType("inapp");

        billingClient
            .querySkuDetailsAsync(params.build(),
            new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    logResult("queryProducts_onSkuDetailsResponse",
                        billingResult);

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        for (SkuDetails sku : skuDetailsList) {
                            String skuName = sku.getSku();
                            sku.getPrice();

                            if ("remove_ad".equals(skuName)) {
                                removeAdsDetails = sku;
                            }
                        }
                    }

                    productsLoaded = true;
                }
            });
    }

    /**
     * Turns a response code into its constant name for logs. OK gives "Ok", and codes not listed
     * give an empty string.
     */
    private String responseCodeName(BillingResult billingResult) {
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return "BILLING_UNAVAILABLE";
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return "DEVELOPER_ERROR";
            case BillingClient.BillingResponseCode.ERROR:
                return "ERROR";
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return "FEATURE_NOT_SUPPORTED";
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return "ITEM_ALREADY_OWNED";
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return "ITEM_NOT_OWNED";
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return "ITEM_UNAVAILABLE";
            case BillingClient.BillingResponseCode.OK:
                return "Ok";
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return "SERVICE_DISCONNECTED";
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return "SERVICE_UNAVAILABLE";
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return "USER_CANCELED";
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                return "SERVICE_TIMEOUT";
        }

        return "";
    }

    /**
     * Exceptions from DialogHelper are logged instead of thrown into the billing callback that
     * called this.
     */
    private void showDialog(int title, int message, DialogInterface.OnClickListener onClick) {
        try {
            DialogHelper.showMessage(activity, title, message, onClick);
        } catch (Exception ex) {
            Log.e("BillingManager", "Error opening dialog, details: " + ex);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        logResult("onPurchasesUpdated",
            billingResult);

        // Purchases are handled only for OK with a non-null list. USER_CANCELED is logged,
        // ITEM_ALREADY_OWNED hides ads without a restart, and other codes get only the log above.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.i("BillingManager", "User canceled purchase");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            hideAds();

            showDialog(2131886110,
                2131886111,
                null);
        }
    }

    /**
     * Builds the client with enablePendingPurchases, which this Play Billing builder needs before
     * build, and with this object as the purchase listener. It then connects asynchronously.
     */
    public void initBillingClient() {
        billingClient = BillingClient.newBuilder(activity)
            .enablePendingPurchases()
            .setListener(this)
            .build();

        billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    logResult("onBillingSetupFinished",
                        billingResult);

                    // Product details are queried only after setup succeeds, because the client
                    // cannot serve requests before it is connected.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        billingReady = true;

                        querySkuDetails();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.i("BillingManager", "Error: BillingServiceDisconnected!");
                }
            });
    }
}
