/*
 * Checks ViewFader's transformation a quarter of the way through. For kind 12 going forward and
 * kind 11 reversed, a 100x40 view must be scaled to 0.75 about its centre with alpha 0.75. The
 * test maps the top-left corner through the resulting matrix and reads the alpha.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.util;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewFaderTest {

    /** Kind 12 (the seek label hiding) shrinks to the centre and fades; reversed kind 11 does the same. */
    @Test
    public void shrinksAroundCentreAndFades() {
        for (int kind : new int[]{12, 11}) {
            ViewFader fader = new ViewFader(new View(RuntimeEnvironment.getApplication()), kind);
            fader.setFadeEnabled(true);
            fader.setReverse(kind == 11);
            // Initializing with the view size (100x40) sets the centre that the scale uses: (50,
            // 20).
            fader.initialize(100, 40, 100, 40);
            Transformation t = new Transformation();
            // At 0.25 progress, scale and alpha are both 0.75. The corner (0, 0) maps to 50 − 50 ×
            // 0.75 = 12.5 and 20 − 20 × 0.75 = 5, which are the values asserted below.
            fader.applyTransformation(0.25f, t);

            float[] corner = {0, 0};
            t.getMatrix().mapPoints(corner);
            assertEquals(12.5f, corner[0], 0.01f);
            assertEquals(5f, corner[1], 0.01f);
            assertEquals(0.75f, t.getAlpha(), 0.01f);
        }
    }
}
