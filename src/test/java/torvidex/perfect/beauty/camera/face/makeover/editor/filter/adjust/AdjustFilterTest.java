package torvidex.perfect.beauty.camera.face.makeover.editor.filter.adjust;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdjustFilterTest {

    /** The brightness and contrast sliders recolour the shown photo through the view's colour matrix. */
    @Test
    public void brightnessAndContrastRecolourTheShownPhoto() throws InterruptedException {
        // Each filter gets its own fresh view, so contrast is not applied on top of brightness.
        int[] brighter = shown(new BrightnessFilter(photoView()), 50f);
        // At slider 50, the dark pixel must rise from 60 past 100, and the light one from 190 past
        // 230.
        assertTrue(Color.red(brighter[0]) > 100 && Color.red(brighter[1]) > 230);

        int[] contrast = shown(new ContrastFilter(photoView()), 50f);
        // Contrast spreads the two apart: 60 drops below 40 and 190 rises above 210.
        assertTrue(Color.red(contrast[0]) < 40 && Color.red(contrast[1]) > 210);
    }

    /** A dark (60) and a light (190) grey pixel, side by side. */
    private static AppCompatImageView photoView() {
        AppCompatImageView view = new AppCompatImageView(RuntimeEnvironment.getApplication());
        // FIT_XY on a 2x1 layout maps each bitmap pixel to one view pixel, so drawn pixels read
        // back one to one.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageBitmap(Bitmap.createBitmap(new int[]{Color.rgb(60, 60, 60), Color.rgb(190, 190, 190)},
                2, 1, Bitmap.Config.ARGB_8888));
        view.layout(0, 0, 2, 1);
        return view;
    }

    private static int[] shown(AdjustFilter filter, float sliderValue) throws InterruptedException {
        // The subject is subscribed to on a background thread, so values sent before that are
        // dropped: the slider is moved until the colour filter (built in the background, set on
        // the main thread) shows.
        for (int i = 0; i < 3000 && filter.imageView.getColorFilter() == null; i++) {
            filter.setValue(sliderValue);
            Thread.sleep(10);
            // Idling the main looper runs the setColorFilter that was posted to it.
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap screen = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        filter.imageView.draw(new Canvas(screen));
        return new int[]{screen.getPixel(0, 0), screen.getPixel(1, 0)};
    }
}
