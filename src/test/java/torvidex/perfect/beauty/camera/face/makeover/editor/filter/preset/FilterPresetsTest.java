/*
 * Checks that every preset filter in the strip changes a photo and that no two presets give the
 * same picture. A small synthetic portrait is drawn once, and one GPUImage renders it through each
 * preset in turn. Each result is compared with the untouched photo and with every earlier preview.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset;

import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FilterPresetsTest {

    /** Each preset of the filter strip, rendered as the strip renders its previews, looks different. */
    @Test
    public void eachPresetRendersItsOwnPreview() {
        // A plain Application context is enough here, because each preset and GPUImage only need a
        // Context to be built.
        Context context = RuntimeEnvironment.getApplication();
        Bitmap photo = portrait();
        GPUImageFilter[] presets = {new AbigailFilter(context), new AddisonFilter(context),
                new AmeliaFilter(context), new AvaFilter(context), new AveryFilter(context),
                new CharlotteFilter(context), new ElizabethFilter(context), new EllaFilter(context),
                new EmilyFilter(context), new EmmaFilter(context), new EvelynFilter(context),
                new HarperFilter(context), new IsabellaFilter(context), new MadisonFilter(context),
                new MiaFilter(context), new OliviaFilter(context), new SophiaFilter(context)};
        // One GPUImage is reused: it is given the source photo once, and only the filter changes
        // between renders.
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setImage(photo);
        Bitmap[] previews = new Bitmap[presets.length];
        for (int i = 0; i < presets.length; i++) {
            gpuImage.setFilter(presets[i]);
            // getBitmapWithFilterApplied returns a new bitmap each time, so previews collected in
            // earlier rounds stay as they were.
            previews[i] = gpuImage.getBitmapWithFilterApplied();
            // Bitmap.sameAs compares size, config and pixels, so a preset that leaves every pixel
            // unchanged fails here, with its class name as the message.
            assertFalse(presets[i].getClass().getSimpleName(), previews[i].sameAs(photo));
            // Only earlier indices are checked, so each unordered pair is compared once: 17
            // presets give 136 comparisons.
            for (int j = 0; j < i; j++) {
                assertFalse(i + " vs " + j, previews[i].sameAs(previews[j]));
            }
        }
    }

    /** Skin-coloured oval face with darker eyes and red lips on a plain background. */
    private static Bitmap portrait() {
        // A 60x80 ARGB bitmap is enough to hold a background, a face oval, two eye dots and a lip
        // oval in distinct colours.
        Bitmap photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.rgb(90, 140, 200));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(230, 180, 150));
        // Anti-aliased shapes leave blended edge pixels as well as flat areas, which gives the
        // presets more tones to act on.
        canvas.drawOval(10, 10, 50, 70, paint);
        paint.setColor(Color.rgb(60, 40, 30));
        canvas.drawCircle(22, 32, 4, paint);
        canvas.drawCircle(38, 32, 4, paint);
        paint.setColor(Color.rgb(200, 30, 50));
        canvas.drawOval(22, 52, 38, 60, paint);
        return photo;
    }
}
