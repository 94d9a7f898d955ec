package torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * The Elizabeth preset of the filter strip: a warm vintage look: very warm, lifted shadows and a dark vignette.
 */
public class ElizabethFilter extends GPUImageFilterGroup {

    public ElizabethFilter(Context context) {
        // 8000 is 3000 above the neutral 5000.
        addFilter(new GPUImageWhiteBalanceFilter(8000f, 0f));
        addFilter(new GPUImageHighlightShadowFilter(0.25f, 1f));
        // Black vignette starting at 0.35 and full at 0.85 of the distance from the centre.
        addFilter(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.35f, 0.85f));
    }
}
