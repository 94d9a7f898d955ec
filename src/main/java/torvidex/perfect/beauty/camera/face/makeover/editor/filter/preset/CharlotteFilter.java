package torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;

/**
 * The Charlotte preset of the filter strip: a golden look: a gold overlay and softened highlights.
 */
public class CharlotteFilter extends GPUImageFilterGroup {

    public CharlotteFilter(Context context) {
        GPUImageOverlayBlendFilter overlay = new GPUImageOverlayBlendFilter();
        // A 1x1 texture: the overlay colour is the same at every pixel.
        overlay.setBitmap(Bitmap.createBitmap(new int[]{0x66FFC860}, 1, 1, Bitmap.Config.ARGB_8888));
        addFilter(overlay);
        // Shadows 0.2 lifts dark tones slightly; highlights 0.9 lowers bright ones, where 1 would
        // leave them.
        addFilter(new GPUImageHighlightShadowFilter(0.2f, 0.9f));
    }
}
