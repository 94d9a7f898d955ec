/*
 * Saturation on the view: the bar's 0..100 becomes 0..1 for ColorMatrix.setSaturation, where 0 is
 * grey and 1 leaves colours as they are, so 40 gives 0.4.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.filter.adjust;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import androidx.appcompat.widget.AppCompatImageView;

class SaturationFilter extends AdjustFilter {

    SaturationFilter(AppCompatImageView imageView) {
        super(imageView);
    }

    @Override
    ColorMatrixColorFilter createColorFilter(float value) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(value);
        return new ColorMatrixColorFilter(cm);
    }

    @Override
    void applyValue(float value) {
        this.value = value / 100F;
    }
}
