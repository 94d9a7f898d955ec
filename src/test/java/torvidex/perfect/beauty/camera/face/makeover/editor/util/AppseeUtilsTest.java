package torvidex.perfect.beauty.camera.face.makeover.editor.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import torvidex.perfect.beauty.camera.face.makeover.editor.AppRule;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;

@RunWith(RobolectricTestRunner.class)
public class AppseeUtilsTest {
    @Rule public final AppRule app = new AppRule();

    /** The consent dialog's OK stores consent, its No stores the refusal. */
    @Test
    public void consentAnswersAreStored() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        answer(activity, R.id.first_button);
        assertTrue(Prefs.isAppseeEnabled(activity));
        answer(activity, R.id.second_button);
        assertFalse(Prefs.isAppseeEnabled(activity));
    }

    private static void answer(AppCompatActivity activity, int button) {
        AppseeUtils.showConsentDialog(activity, true, true);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("appsee_consent");
        dialog.getDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
