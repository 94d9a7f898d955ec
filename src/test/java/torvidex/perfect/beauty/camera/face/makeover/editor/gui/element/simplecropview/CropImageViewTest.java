/*
 * Checks how CropImageView fits a photo, places a ratio frame and limits a drag. A 1000x500 photo
 * in an 800x800 view is scaled by 0.8, so it shows as 800x400, centred between y 200 and 600.
 * getCropRect turns the frame back into image pixels, so every expected Rect is in photo
 * coordinates.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.simplecropview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CropImageViewTest {

    /** A 1000x500 photo fitted into an 800x800 view shows as 800x400; 1:1 takes its middle square, a drag stops at its edge. */
    @Test
    public void ratioFrameInImagePixelsAndDragStaysInside() {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication(), null);
        view.setImageBitmap(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888));
        view.layout(0, 0, 800, 800);
        // With no ratio set, the frame covers the whole photo, so the crop is the full 1000x500.
        assertEquals(new Rect(0, 0, 1000, 500), view.getCropRect(1000, 500));

        view.setCropMode(CropImageView.CropRatio.RATIO_1_1);
        // setCropMode animates the frame, so the looper is advanced before the frame is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The largest 1:1 frame is 400x400 on screen, at x 200..600. Divided by 0.8 that is 500
        // photo pixels, starting at 250 and ending at 750.
        assertEquals(new Rect(250, 0, 750, 500), view.getCropRect(1000, 500));

        long t = SystemClock.uptimeMillis();
        // The touch starts at the frame centre (400, 400), so the gesture moves the whole frame
        // instead of a corner or edge.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 400, 0));
        // Moving 400 px to the right would put the frame at x 600..1000 on screen. It stops at the
        // photo's right edge, 800, so it ends at 400..800, which is 500..1000 in the photo.
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 800, 400, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 800, 400, 0));
        assertEquals(new Rect(500, 0, 1000, 500), view.getCropRect(1000, 500));
    }
}
