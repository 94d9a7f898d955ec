/*
 * Checks that the answers in the session-recording consent dialog are saved to Prefs and switch
 * com.appsee recording on or off. Each answer opens the dialog again, drains the main looper,
 * finds the dialog fragment by tag, clicks one button and drains again. After OK both the
 * preference and recording are on; after the second button both are off.
 */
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
import org.robolectric.util.ReflectionHelpers;

import torvidex.perfect.beauty.camera.face.makeover.editor.AppRule;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;

@RunWith(RobolectricTestRunner.class)
public class AppseeUtilsTest {
    @Rule public final AppRule app = new AppRule();

    /** The consent dialog's OK stores consent and starts recording, its No stores the refusal and stops it. */
    @Test
    public void consentAnswersAreStored() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // OK is answered first, so the refusal that follows must turn both values back off and not
        // just leave an earlier state unchanged.
        answer(activity, R.id.first_button);
        assertTrue(Prefs.isAppseeEnabled(activity));
        assertTrue(recording());
        answer(activity, R.id.second_button);
        assertFalse(Prefs.isAppseeEnabled(activity));
        assertFalse(recording());
    }

    /** Whether the Appsee stand-in records a session (its state is package-private). */
    private static boolean recording() throws Exception {
        // Reflection is used because TrackerConfig's state is package-private. The call gets its
        // singleton through getInstance and then reads isRecording.
        Object config = ReflectionHelpers.callStaticMethod(Class.forName("com.appsee.TrackerConfig"), "getInstance");
        return ReflectionHelpers.callInstanceMethod(config, "isRecording");
    }

    private static void answer(AppCompatActivity activity, int button) {
        // The dialog is shown again for each answer, because the previous answer's click closes
        // it.
        AppseeUtils.showConsentDialog(activity, true, true);
        // The first idle commits the fragment transaction, so findFragmentByTag can find it under
        // "appsee_consent".
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("appsee_consent");
        dialog.getDialog().findViewById(button).performClick();
        // The second idle lets the click's effects run before the caller reads Prefs and the
        // recording state.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
