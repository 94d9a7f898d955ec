package torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * The Mia preset of the filter strip: a dark, hot look: darker, much warmer and a strong dark vignette.
 */
public class MiaFilter extends GPUImageFilterGroup {

    public MiaFilter(Context context) {
        // Subtracts about 13 of 255 levels.
        addFilter(new GPUImageBrightnessFilter(-0.05f));
        // 2500 above the neutral 5000.
        addFilter(new GPUImageWhiteBalanceFilter(7500f, 0f));
        // Starts at 0.2 and is full from 0.7, so the corners, about 0.71 out, turn fully black.
        addFilter(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.2f, 0.7f));
    }
}
