package torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * The Sophia preset of the filter strip: a blue evening look: a blue overlay and a dark vignette.
 */
public class SophiaFilter extends GPUImageFilterGroup {

    public SophiaFilter(Context context) {
        GPUImageOverlayBlendFilter overlay = new GPUImageOverlayBlendFilter();
        // A 1x1 texture: the overlay colour is the same everywhere.
        overlay.setBitmap(Bitmap.createBitmap(new int[]{0x5540A0FF}, 1, 1, Bitmap.Config.ARGB_8888));
        addFilter(overlay);
        // Dark vignette from 0.3, full at 0.8; the corners, about 0.71 out, stay short of full
        // black.
        addFilter(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.3f, 0.8f));
    }
}
