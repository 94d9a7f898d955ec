/*
 * Applies two GPUImage passes in turn: an overlay blend with a single fixed colour, then a
 * temperature shift of the tinted result.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * The Harper preset of the filter strip: a magenta look: a magenta overlay, slightly warmer.
 */
public class HarperFilter extends GPUImageFilterGroup {

    public HarperFilter(Context context) {
        GPUImageOverlayBlendFilter overlay = new GPUImageOverlayBlendFilter();
        // The blend texture is one pixel, so the same colour is blended over the whole image
        // whatever its size.
        overlay.setBitmap(Bitmap.createBitmap(new int[]{0x55D040A0}, 1, 1, Bitmap.Config.ARGB_8888));
        addFilter(overlay);
        // Only temperature moves here; the 0f tint argument keeps tint unchanged.
        addFilter(new GPUImageWhiteBalanceFilter(5400f, 0f));
    }
}
