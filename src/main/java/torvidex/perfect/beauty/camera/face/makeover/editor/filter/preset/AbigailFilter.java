package torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * The Abigail preset of the filter strip: a dreamy look: open shadows, low highlights and a white vignette.
 */
public class AbigailFilter extends GPUImageFilterGroup {

    public AbigailFilter(Context context) {
        // Shadows 0.6 lifts dark tones and highlights 0.7 lowers bright ones; 0 and 1 would leave
        // them unchanged.
        addFilter(new GPUImageHighlightShadowFilter(0.6f, 0.7f));
        addFilter(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{1f, 1f, 1f}, 0.3f, 0.8f));
    }
}
