package torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * The Madison preset of the filter strip: a plum look: a purple overlay, a little darker, with a dark vignette.
 */
public class MadisonFilter extends GPUImageFilterGroup {

    public MadisonFilter(Context context) {
        GPUImageOverlayBlendFilter overlay = new GPUImageOverlayBlendFilter();
        // A 1x1 texture gives one overlay colour across the whole image.
        overlay.setBitmap(Bitmap.createBitmap(new int[]{0x66806080}, 1, 1, Bitmap.Config.ARGB_8888));
        addFilter(overlay);
        // The negative value subtracts about 8 of 255 levels.
        addFilter(new GPUImageBrightnessFilter(-0.03f));
        // Full black would start at 0.75, just past the corners at about 0.71, so no pixel turns
        // fully black.
        addFilter(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.3f, 0.75f));
    }
}
