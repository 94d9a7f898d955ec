/*
 * Drives the purchase dialog through a failed purchase and checks what the app is left with. The
 * dialog is built over a plain activity, its continue button is clicked, and the main looper is
 * drained so that the billing answer arrives. The test then reads the toast that was added to the
 * activity content and checks the close listener, the dialog state, FaceState.isMoving and the
 * premium preference.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import torvidex.perfect.beauty.camera.face.makeover.editor.AppRule;
import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.app.onboarding.OnboardingListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.Prefs;

@RunWith(RobolectricTestRunner.class)
public class PremiumDialogTest {
    @Rule public final AppRule app = new AppRule();

    /** The purchase screen (as MainActivity.showPurchaseScreen opens it) buys from the billing stand-in, which answers unpaid. */
    @Test
    public void purchaseEndsUnpaidWithTheBillingMessage() {
        // setup() runs the activity through create, start and resume, so the dialog has a window
        // to attach to.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // isMoving is cleared first so that the final assertion shows the purchase flow did not
        // leave it set.
        FaceState.getInstance().isMoving = false;
        // A one-element array lets the anonymous listener record the cancel, because a lambda or
        // inner class can only capture effectively final locals.
        boolean[] cancelled = {false};
        PremiumDialog dialog = new PremiumDialog(activity, R.layout.screen_purchase_screen_first, true);
        dialog.setCloseListener(new OnboardingListener() {
            @Override public void onFinished() { }
            @Override public void onCancelled() { cancelled[0] = true; }
        });
        dialog.show();

        dialog.findViewById(R.id.continue_btn).performClick();
        // Idling the main looper runs the billing reply and the UI updates that it posts.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The toast is read as the last child added to the content view, so another view added
        // after it would break this lookup.
        TextView toast = (TextView) content.getChildAt(content.getChildCount() - 1);
        // The expected text is the localized billing error followed by the error code reported by
        // the billing client.
        assertEquals(activity.getString(R.string.in_app_billing_error) + " error code: Service unavailable", toast.getText().toString());
        assertTrue(cancelled[0]);
        assertFalse(dialog.isShowing());
        assertFalse(FaceState.getInstance().isMoving);
        assertFalse(Prefs.isUserPremium(activity));
    }
}
