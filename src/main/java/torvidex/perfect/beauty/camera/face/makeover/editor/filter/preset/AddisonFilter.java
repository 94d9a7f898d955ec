/*
 * Chains two GPUImage passes in the order added: each pixel is overlay-blended with one fixed
 * colour, then the tinted result is colour-balanced.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * The Addison preset of the filter strip: a green look: a green overlay, slightly cooler.
 */
public class AddisonFilter extends GPUImageFilterGroup {

    public AddisonFilter(Context context) {
        GPUImageOverlayBlendFilter overlay = new GPUImageOverlayBlendFilter();
        // A 1×1 bitmap as the blend texture gives every pixel the same overlay colour at any image
        // size.
        overlay.setBitmap(Bitmap.createBitmap(new int[]{0x5580D060}, 1, 1, Bitmap.Config.ARGB_8888));
        addFilter(overlay);
        // Tint argument 0f keeps tint as it is; only temperature shifts.
        addFilter(new GPUImageWhiteBalanceFilter(4600f, 0f));
    }
}
