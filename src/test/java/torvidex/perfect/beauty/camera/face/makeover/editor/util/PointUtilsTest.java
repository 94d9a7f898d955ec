/*
 * Checks two PointUtils helpers on hand-built data. minimumDistance is given a 68-point face in
 * which only the three inner-lip pairs have set distances, and it must return the smallest of
 * them. isInsideView is checked against a 100x50 view, on its far corner and just outside two of
 * its edges.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PointUtilsTest {

    /** The inner-lip gap that teeth whitening reads is the smallest of the three upper/lower lip pairs. */
    @Test
    public void minimumDistanceTakesTheSmallestInnerLipGap() {
        PointF[] face = new PointF[68];
        // Every landmark gets a distinct placeholder point on y = 0, so none of the 68 entries is
        // null.
        for (int i = 0; i < face.length; i++) face[i] = new PointF(i, 0);
        // Pairs 61/67, 62/66 and 63/65 are 20, 7 and 12 apart vertically. The smallest, 7, is the
        // expected answer.
        face[61] = new PointF(10, 10); face[67] = new PointF(10, 30);   // 20
        face[62] = new PointF(20, 10); face[66] = new PointF(20, 17);   // 7
        face[63] = new PointF(30, 10); face[65] = new PointF(30, 22);   // 12
        assertEquals(7, PointUtils.minimumDistance(face));
    }

    @Test
    public void isInsideViewCountsEdgesAndRejectsOutside() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 100, 50);
        // The point (100, 50) lies exactly on the right and bottom edges and still counts as
        // inside, so those edges are inclusive.
        assertTrue(PointUtils.isInsideView(new PointF(100, 50), view));
        assertFalse(PointUtils.isInsideView(new PointF(101, 10), view));
        // A y of -1 is rejected, so the top edge admits nothing below 0. x = 101, checked above,
        // is rejected past the right edge.
        assertFalse(PointUtils.isInsideView(new PointF(10, -1), view));
    }
}
