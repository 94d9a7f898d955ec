// Stand-in for anjlab's in-app billing client (com.anjlab.android.iab.v3.BillingProcessor), which
// talks to the Play Store's billing service. No store can be reached here, so it answers unpaid:
// a purchase reports a billing error and no product is owned, unless a test records one itself.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import util.log.Logger;

public class BillingProcessor {

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    /** Play Billing's response code for a store that can't be reached. */
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;

    private static final Map<String, TransactionDetails> ownedProducts = new HashMap<>();

    private final IBillingHandler handler;
    private boolean initialized;

    private BillingProcessor(IBillingHandler handler) {
        this.handler = handler;
    }

    /**
     * Context and license key are ignored; the real client checks purchase signatures with the
     * key.
     */
    public static BillingProcessor newBillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        return new BillingProcessor(handler);
    }

    public void initialize() {
        initialized = true;
        // Called at once on the caller's thread; the real client calls it after binding its
        // service.
        if (handler != null) handler.onBillingInitialized();
    }

    public void release() {
        initialized = false;
    }

    public boolean loadOwnedPurchasesFromGoogle() {
        if (!initialized) return false;
        if (handler != null) handler.onPurchaseHistoryRestored();
        return true;
    }

    public boolean purchase(Activity activity, String productId) {
        if (!initialized) return false;
        Logger.info("billing: no store to buy %s from", productId);
        if (handler != null) handler.onBillingError(BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE, null);
        return false;
    }

    public TransactionDetails getPurchaseTransactionDetails(String productId) {
        synchronized (ownedProducts) {
            return ownedProducts.get(productId);
        }
    }

    /** No purchase flow is ever started here, so no activity result is the billing's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Test hook, never called by the app: records a product as owned since purchaseTime. */
    public static void recordPurchaseForTest(String productId, Date purchaseTime) {
        synchronized (ownedProducts) {
            ownedProducts.put(productId, new TransactionDetails(new PurchaseInfo(new PurchaseData(productId, purchaseTime))));
        }
    }
}
