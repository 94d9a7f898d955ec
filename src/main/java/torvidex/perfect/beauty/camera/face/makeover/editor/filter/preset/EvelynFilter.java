package torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;

/**
 * The Evelyn preset of the filter strip: a teal look: a teal overlay, a little brighter.
 */
public class EvelynFilter extends GPUImageFilterGroup {

    public EvelynFilter(Context context) {
        GPUImageOverlayBlendFilter overlay = new GPUImageOverlayBlendFilter();
        // A one-pixel texture, so the overlay colour is uniform.
        overlay.setBitmap(Bitmap.createBitmap(new int[]{0x5530C0B0}, 1, 1, Bitmap.Config.ARGB_8888));
        addFilter(overlay);
        // 0.04 adds about 10 of 255 levels after the overlay.
        addFilter(new GPUImageBrightnessFilter(0.04f));
    }
}
