package torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * The Isabella preset of the filter strip: a sunny look: lifted shadows, softened highlights, warmer.
 */
public class IsabellaFilter extends GPUImageFilterGroup {

    public IsabellaFilter(Context context) {
        // Shadows 0.5 lifts dark tones; highlights 0.8 lowers bright ones. Values of 0 and 1
        // change nothing.
        addFilter(new GPUImageHighlightShadowFilter(0.5f, 0.8f));
        // 6200 is 1200 above the neutral 5000.
        addFilter(new GPUImageWhiteBalanceFilter(6200f, 0f));
    }
}
