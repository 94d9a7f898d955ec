package torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;

/**
 * The Ava preset of the filter strip: a rosy look: a pink overlay, a little brighter.
 */
public class AvaFilter extends GPUImageFilterGroup {

    public AvaFilter(Context context) {
        GPUImageOverlayBlendFilter overlay = new GPUImageOverlayBlendFilter();
        // A single pixel, so one colour is overlaid evenly across the image.
        overlay.setBitmap(Bitmap.createBitmap(new int[]{0x66FF9EAA}, 1, 1, Bitmap.Config.ARGB_8888));
        addFilter(overlay);
        // 0.03 of full scale, about 8 of 255 levels, added after the overlay.
        addFilter(new GPUImageBrightnessFilter(0.03f));
    }
}
