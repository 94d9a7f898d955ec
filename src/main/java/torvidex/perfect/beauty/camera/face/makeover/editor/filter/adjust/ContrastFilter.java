package torvidex.perfect.beauty.camera.face.makeover.editor.filter.adjust;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import androidx.appcompat.widget.AppCompatImageView;

class ContrastFilter extends AdjustFilter {

    ContrastFilter(AppCompatImageView imageView) {
        super(imageView);
    }

    /**
     * Example: factor 2 gives offset -128, so 64 maps to 0 and 192 to 256, clamped to 255. Factor
     * 0 makes every colour 128.
     */
    @Override
    ColorMatrixColorFilter createColorFilter(float value) {
        // Scales red, green and blue around mid grey (128), which stays where it is.
        float offset = 128 * (1 - value);
        ColorMatrix cm = new ColorMatrix(new float[]{
                value, 0, 0, 0, offset,
                0, value, 0, 0, offset,
                0, 0, value, 0, offset,
                0, 0, 0, 1, 0});
        return new ColorMatrixColorFilter(cm);
    }

    @Override
    void applyValue(float value) {
        // Seek bar progress -100 to 100 becomes a contrast factor of 0 to 2, where 1 leaves
        // colours as they are.
        this.value = (value + 100) / 100F;
    }
}
