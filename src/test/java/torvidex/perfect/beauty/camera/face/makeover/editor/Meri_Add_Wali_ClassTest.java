/*
 * Opens a bare Activity and builds the ad helper on it. It shows the interstitial, clicks the
 * first view in the dialog's content, and expects a "close" message under the "Admob" log tag.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Meri_Add_Wali_ClassTest {

    /** The interstitial loads, shows its placeholder screen, and a tap on it reaches the close callback. */
    @Test
    public void interstitialShowsAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Meri_Add_Wali_Class ads = new Meri_Add_Wali_Class(activity);
        // Runs whatever the constructor posted to the main looper before the ad is asked to show.
        shadowOf(Looper.getMainLooper()).idle();

        ads.ADD_Chalao();
        // The interstitial is expected to be the newest dialog Robolectric recorded.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Lets the click's handling, which may be posted, run before the log is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowLog.getLogsForTag("Admob").stream().anyMatch(log -> log.msg.equals("close")));
    }
}
