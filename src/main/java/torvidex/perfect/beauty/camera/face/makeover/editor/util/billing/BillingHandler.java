/*
 * Wraps an in-app billing processor to start purchases, restore owned ones and record premium
 * status. initialize must run first: purchase fails without it, and restoreBilling and
 * handleActivityResult do nothing before it. The processor reports back through the
 * IBillingHandler callbacks implemented here. A completed purchase and a restored active
 * subscription both go through notifyResult, which writes the premium flag and product id to Prefs
 * and then tells the optional listener. Restoring walks a fixed list of product ids and stops at
 * the first whose period, counted from its purchase time, has not yet run out.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.util.billing;

import torvidex.perfect.beauty.camera.face.makeover.editor.util.AnalyticsEvents;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.Prefs;

import android.app.Activity;
import android.content.Intent;

import com.anjlab.android.iab.v3.TransactionDetails;
import com.anjlab.android.iab.v3.BillingProcessor;

import java.util.Calendar;
import java.util.Date;

import util.log.Logger;

public class BillingHandler implements BillingProcessor.IBillingHandler {

    /**
     * Null until initialize runs; methods that check it for null do nothing before then, and stop
     * does not clear it.
     */
    private BillingProcessor billingClient;
    private BillingListener listener;
    private Activity activity;
    /**
     * Product id of the last purchase started; notifyResult stores it in Prefs, and initialize
     * resets it.
     */
    private String productId;

    public interface BillingListener {
        void onStatusChanged(boolean isPremium);
        void onInitialized();
        void onError(int code);
        void onPurchaseRequired();
    }

    public BillingHandler(BillingListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;

    }

    // Checks the known products in turn until one is still active.
    private synchronized void verifyPurchases() {
        // Each later check runs only if the earlier ones found nothing, so the first active
        // product wins and is the only one reported as restored.
        boolean productApproved = checkProduct("xxxxxxxxxxxxxxxxxxx");
        if (!productApproved) productApproved = checkProduct("xxx");
        if (!productApproved) productApproved = checkProduct("xxxxxxxxxxx");
        if (!productApproved) productApproved = checkProduct("xxxxx");
        // False is sent only after all four checks fail, since a hit already reported true inside
        // checkProduct.
        if (!productApproved && this.listener != null) {
            this.listener.onStatusChanged(false);
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        if (this.listener != null) {
            // Codes 1 and 3 are dropped with no listener call and no analytics event; any other
            // code is passed on and logged as a failed payment, but only when a listener is set.
            if (1 != errorCode && 3 != errorCode) {
                this.listener.onError(errorCode);
                AnalyticsEvents.logPaymentFailed(this.activity);
            }
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // A fresh purchase takes the non-restored branch of notifyResult, which stores premium and
        // calls onPurchaseRequired rather than onStatusChanged.
        notifyResult(false);
    }

    public void stop() {
        if (this.billingClient != null) {
            this.billingClient.release();
        }
    }

    @Override
    public void onBillingInitialized() {
        if (this.listener != null) {
            this.listener.onInitialized();
        }
    }

    public void restoreBilling() {
        if (this.billingClient != null) {
            // Owned purchases are loaded first so the transaction details checked next reflect the
            // account's purchases.
            this.billingClient.loadOwnedPurchasesFromGoogle();
            verifyPurchases();
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false before initialize; otherwise the processor decides whether the result was
        // its own.
        return this.billingClient != null && this.billingClient.handleActivityResult(requestCode, resultCode, data);
    }

    public void initialize() {
        // The processor is given this object as its callback target, so onBillingInitialized and
        // the other overrides are called by it.
        this.billingClient = BillingProcessor.newBillingProcessor(this.activity, "<keyy>", this);
        this.billingClient.initialize();
        this.productId = "";
        Logger.debug("xxxxx");
    }

    private void notifyResult(boolean restored) {
        // Prefs are written before the listener is told, so a listener that reads Prefs sees the
        // premium state already set.
        Prefs.setPremium(this.activity, true);
        Prefs.setPremiumSubscription(this.activity, this.productId);

        if (this.listener != null) {
            if (restored) {
                this.listener.onStatusChanged(true);
                AnalyticsEvents.logPaymentRestored(this.activity);
            } else {
                this.listener.onPurchaseRequired();
                AnalyticsEvents.logPaymentComplete(this.activity, productId);
            }
        }
    }

    public void purchase(Activity activity, String productId) {
        // Must run after initialize, since billingClient is used without a null check; the id is
        // kept so onProductPurchased stores it in Prefs.
        this.productId = productId;
        this.billingClient.purchase(activity, productId);
        AnalyticsEvents.logPaymentStart(activity, productId);

    }

    private boolean checkProduct(String productId) {
        // No details means the product has no purchase on record here, so it counts as inactive.
        TransactionDetails details = this.billingClient.getPurchaseTransactionDetails(productId);

        if (details != null) {
            Date date = details.purchaseInfo.purchaseData.purchaseTime;
            if (isSubscriptionActive(date, productId)) {

                notifyResult(true);
                AnalyticsEvents.logPaymentRestored(activity);

                return true;
            }
        }

        return false;
    }

    // Adds the product's period to the purchase date and checks it has not passed yet.
    private boolean isSubscriptionActive(Date date, final String productId) {
        Date today = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // Unknown ids fall to default and are never active. Calendar.add clamps the day, so a
        // purchase on the 31st plus one month ends on the last day of a shorter month.
        switch (productId) {
            case "xxxxxxx":
                cal.add(Calendar.MONTH, 6);
                break;
            case "xxxxxxxx":
                cal.add(Calendar.MONTH, 1);
                break;
            case "xxxxxx":
            case "xxx":
                cal.add(Calendar.YEAR, 1);
                break;
            default:
                return false;
        }

        // Strictly before, so at the exact expiry instant the subscription already counts as
        // lapsed; a yearly id bought thirteen months ago has an expiry a month in the past and
        // returns false.
        return today.before(cal.getTime());
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }
}
