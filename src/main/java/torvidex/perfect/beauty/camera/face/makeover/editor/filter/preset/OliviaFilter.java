package torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * The Olivia preset of the filter strip: a cool look with opened-up shadows.
 */
public class OliviaFilter extends GPUImageFilterGroup {

    public OliviaFilter(Context context) {
        // 4200 is 800 below the neutral 5000.
        addFilter(new GPUImageWhiteBalanceFilter(4200f, 0f));
        // Highlights 1 leaves bright tones unchanged; shadows 0.4 lifts dark ones.
        addFilter(new GPUImageHighlightShadowFilter(0.4f, 1f));
    }
}
