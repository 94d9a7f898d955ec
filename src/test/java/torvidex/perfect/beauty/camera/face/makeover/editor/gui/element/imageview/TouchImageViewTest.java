/*
 * Checks the animated zoom of TouchImageView and how it is reset. A 400x300 view is zoomed to 2x
 * at the point a quarter of the way across and down. The main looper is advanced until the end
 * callback runs. The test then checks the zoom, the focus point saved in FaceState, and that
 * hideToolsBar returns the view to 1x.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TouchImageViewTest {

    /** An animated 2x zoom at a quarter of the view brings that photo point to the centre and keeps it in FaceState. */
    @Test
    public void animatedZoomCentresFocusAndIsKept() {
        TouchImageView view = new TouchImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        // Laying out the view at the bitmap's own size (400x300) makes view and photo coordinates
        // the same at zoom 1.
        view.layout(0, 0, 400, 300);
        boolean[] ended = new boolean[1];

        // The focus is given as fractions of the photo: 0.25 x 400 = 100 and 0.25 x 300 = 75, so
        // the photo point (100, 75) is the expected touchPoint.
        view.setZoomAnimated(2f, 0.25f, 0.25f, () -> ended[0] = true);
        // 500 ms of main-looper time must cover the whole animation, or the end callback will not
        // have run when the assertions are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(ended[0] && view.isZoomed());
        assertEquals(2f, view.getCurrentZoom(), 1e-4f);
        assertEquals(new PointF(100, 75), FaceState.getInstance().touchPoint);
        // FaceState.scale is set to -1 before hideToolsBar. After that call the zoom is checked
        // back at 1.
        FaceState.getInstance().scale = -1;
        view.hideToolsBar();
        assertEquals(1f, view.getCurrentZoom(), 1e-4f);
    }
}
