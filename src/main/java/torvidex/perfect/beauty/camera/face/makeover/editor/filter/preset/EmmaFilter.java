package torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * The Emma preset of the filter strip: a soft warm look: a little brighter, warmer and a light dark vignette.
 */
public class EmmaFilter extends GPUImageFilterGroup {

    public EmmaFilter(Context context) {
        // 0.05 adds about 13 of 255 levels.
        addFilter(new GPUImageBrightnessFilter(0.05f));
        addFilter(new GPUImageWhiteBalanceFilter(5800f, 0f));
        // The corners lie about 0.71 from the centre, so with an end of 0.9 they never reach full
        // black.
        addFilter(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.4f, 0.9f));
    }
}
