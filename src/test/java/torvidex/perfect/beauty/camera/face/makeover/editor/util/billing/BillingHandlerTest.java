/*
 * Runs BillingHandler under Robolectric with a listener that records each callback as a string in
 * calls. Each test then checks the whole callback sequence and the premium flag saved in Prefs.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.util.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import torvidex.perfect.beauty.camera.face.makeover.editor.AppRule;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.Prefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** No store can be reached: buying ends in the error path and a restore finds nothing owned. */
@RunWith(RobolectricTestRunner.class)
public class BillingHandlerTest {
    @Rule public final AppRule app = new AppRule();
    /**
     * Callbacks are added in the order they arrive. Each test compares the whole list, so an
     * extra, missing or reordered callback fails it.
     */
    private final List<String> calls = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final BillingHandler handler = new BillingHandler(new BillingHandler.BillingListener() {
        @Override public void onStatusChanged(boolean isPremium) { calls.add("status " + isPremium); }
        @Override public void onInitialized() { calls.add("initialized"); }
        @Override public void onError(int code) { calls.add("error " + code); }
        @Override public void onPurchaseRequired() { calls.add("purchased"); }
    }, activity);

    @Test
    public void purchaseEndsInBillingError() {
        // Called before any other handler call; its "initialized" callback must be the first entry
        // in the list.
        handler.initialize();
        handler.purchase(activity, "torvidex.perfect.beauty.camera.face.makeover.editor.year.andtrial");
        // The 2 is the stub processor's BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE, which it
        // reports through onBillingError on every purchase. No status callback may follow it.
        assertEquals(Arrays.asList("initialized", "error 2"), calls);
        // A failed purchase must leave the stored premium flag unset.
        assertFalse(Prefs.isUserPremium(activity));
    }

    @Test
    public void restoreFindsNoPurchase() {
        handler.initialize();
        handler.restoreBilling();
        // With nothing owned, the restore must report status false exactly once.
        assertEquals(Arrays.asList("initialized", "status false"), calls);
        assertFalse(Prefs.isUserPremium(activity));
    }
}
