/*
 * Checks that starting the app clears a premium flag whose stored date has passed. The application
 * subclass writes an expired premium into the default prefs before TalmeniaApp's own startup runs,
 * and AppRule resets Glide, Picasso and FaceState after the test.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor;

import static org.junit.Assert.assertFalse;

import android.preference.PreferenceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import torvidex.perfect.beauty.camera.face.makeover.editor.util.Prefs;

@RunWith(RobolectricTestRunner.class)
@Config(application = TalmeniaAppTest.ExpiredPremiumApp.class)
public class TalmeniaAppTest {
    @Rule public final AppRule app = new AppRule();

    /** TalmeniaApp started with a premium that ran out on 2020-01-01 in its prefs. */
    public static class ExpiredPremiumApp extends TalmeniaApp {
        @Override public void onCreate() {
            // commit writes synchronously, so the values are in place when super.onCreate reads
            // the prefs.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean("IS_PREMIUM", true).putString("PREMIUM_DATE", "2020-01-01").commit();
            super.onCreate();
        }
    }

    @Test
    public void startClearsAnExpiredPremium() {
        // Robolectric has already run onCreate by the time the test starts, so this reads the
        // state that startup left.
        assertFalse(Prefs.isUserPremium(RuntimeEnvironment.getApplication()));
    }
}
