package torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;

/**
 * The Emily preset of the filter strip: a bright airy look: much brighter with softened highlights.
 */
public class EmilyFilter extends GPUImageFilterGroup {

    public EmilyFilter(Context context) {
        // 0.12 adds about 31 of 255 levels before the highlights are lowered.
        addFilter(new GPUImageBrightnessFilter(0.12f));
        // Shadows 0 leaves dark tones unchanged.
        addFilter(new GPUImageHighlightShadowFilter(0f, 0.85f));
    }
}
