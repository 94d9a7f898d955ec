package torvidex.perfect.beauty.camera.face.makeover.editor.filter.preset;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;

import android.content.Context;
import android.graphics.BitmapFactory;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * The Ella preset of the filter strip: a film look: the grain texture laid over, slightly warm.
 */
public class EllaFilter extends GPUImageFilterGroup {

    public EllaFilter(Context context) {
        // The grain makes up at most 30% of each pixel, scaled by the texture's own alpha.
        GPUImageAlphaBlendFilter grain = new GPUImageAlphaBlendFilter(0.3f);
        // The texture is stretched over the whole image, whatever its size.
        grain.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.grain_texture));
        addFilter(grain);
        addFilter(new GPUImageWhiteBalanceFilter(6200f, 0f));
    }
}
