/*
 * Checks that skipping a tutorial is reported through FaceState.hasMakeup. showTutorials is called
 * with request code 100, and the intent it starts for a result is captured. The test builds the
 * g_2 activity from that intent, clicks its skip view, and checks that hasMakeup became true and
 * the activity's result is RESULT_OK.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.ralberia.tutorialview.ViewIds;
import com.ralberia.tutorialview.g_2;
import com.ralberia.tutorialview.object.b_2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import torvidex.perfect.beauty.camera.face.makeover.editor.AppRule;
import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;

@RunWith(RobolectricTestRunner.class)
public class TutorialHelperTest {
    @Rule public final AppRule app = new AppRule();

    /** A tutorial shown over the screen, skipped: the skip is reported as FaceState.hasMakeup. */
    @Test
    public void skipIsReported() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // hasMakeup is cleared first, so only the skip can make the final assertion pass.
        FaceState.getInstance().hasMakeup = false;
        // The step targets the activity content view. Its arguments are a title, a text, the
        // number 10 and false.
        TutorialStep step = new TutorialStep(activity.findViewById(android.R.id.content), "Title", "Text", 10, false);

        TutorialHelper.showTutorials(activity, 100, 0, Collections.singletonList(step), b_2.a_2.LEFT);
        // The tutorial is started for a result, and the captured request code must be the 100
        // given to showTutorials.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        // The tutorial activity is built from the captured intent, so it receives the step data
        // that showTutorials put into the intent.
        g_2 tutorial = Robolectric.buildActivity(g_2.class, started.intent).setup().get();
        tutorial.findViewById(ViewIds.skip_button_view).performClick();

        assertTrue(FaceState.getInstance().hasMakeup);
        assertEquals(Activity.RESULT_OK, shadowOf(tutorial).getResultCode());
    }
}
