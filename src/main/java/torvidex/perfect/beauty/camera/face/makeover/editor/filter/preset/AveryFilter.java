package torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * The Avery preset of the filter strip: a crisp look: sharpened, a little brighter.
 */
public class AveryFilter extends GPUImageFilterGroup {

    public AveryFilter(Context context) {
        addFilter(new GPUImage3x3ConvolutionFilter());
        // Runs on the convolved image; 0.02 adds about 5 of 255 levels per channel.
        addFilter(new GPUImageBrightnessFilter(0.02f));
    }
}
