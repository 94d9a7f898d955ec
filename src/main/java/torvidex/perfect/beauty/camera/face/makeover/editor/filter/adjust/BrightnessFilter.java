package torvidex.perfect.beauty.camera.face.makeover.editor.filter.adjust;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import androidx.appcompat.widget.AppCompatImageView;

class BrightnessFilter extends AdjustFilter {

    BrightnessFilter(AppCompatImageView imageView) {
        super(imageView);
    }

    /**
     * Offsets are in 0 to 255 colour units and ColorMatrix clamps results, so +100 turns every
     * level above 155 into 255.
     */
    @Override
    ColorMatrixColorFilter createColorFilter(float value) {
        // Adds the same offset to red, green and blue.
        ColorMatrix cm = new ColorMatrix(new float[]{
                1, 0, 0, 0, value,
                0, 1, 0, 0, value,
                0, 0, 1, 0, value,
                0, 0, 0, 1, 0});
        return new ColorMatrixColorFilter(cm);
    }

    @Override
    void applyValue(float value) {
        // Seek bar progress -100 to 100 is used as an offset of -100 to 100 colour levels (of
        // 255), where 0 leaves colours as they are.
        this.value = value;
    }
}
