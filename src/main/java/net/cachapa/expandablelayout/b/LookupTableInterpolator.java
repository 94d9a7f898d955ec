/*
 * Eases an animation fraction by linear interpolation over a table of evenly spaced samples
 * covering inputs 0 to 1.
 */
package net.cachapa.expandablelayout.b;

import android.view.animation.Interpolator;

abstract class LookupTableInterpolator implements Interpolator {
    private final float[] values;
    private final float step;

    public LookupTableInterpolator(float[] values) {
        this.values = values;
        step = 1f / (values.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1) {
            return 1;
        } else if (input <= 0) {
            return 0;
        } else {
            // Linear interpolation between the two nearest table entries
            int position = Math.min((int) (input * (values.length - 1)), values.length - 2);
            // With 11 values the step is 0.1; for input 0.25, position is 2 and the weight is
            // (0.25 - 0.2) / 0.1 = 0.5, so the result lies halfway from values[2] to values[3].
            return values[position] + (input - position * step) / step * (values[position + 1] - values[position]);
        }
    }
}
