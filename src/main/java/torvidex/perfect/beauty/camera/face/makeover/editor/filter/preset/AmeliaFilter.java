package torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * The Amelia preset of the filter strip: a fresh cold look: brighter and much cooler.
 */
public class AmeliaFilter extends GPUImageFilterGroup {

    public AmeliaFilter(Context context) {
        // 3800 is 1200 below the neutral 5000.
        addFilter(new GPUImageWhiteBalanceFilter(3800f, 0f));
        // Adds 0.08 to each channel, about 20 of 255 levels.
        addFilter(new GPUImageBrightnessFilter(0.08f));
    }
}
