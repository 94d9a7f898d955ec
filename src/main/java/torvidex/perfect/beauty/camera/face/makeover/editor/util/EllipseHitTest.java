/*
 * Reports whether a point lies inside or on the ellipse inscribed in a rectangle by testing
 * (x-x0)²/a² + (y-y0)²/b² <= 1, with half-width a, half-height b and the rectangle's centre. For
 * example, rect 0,0,100,50 and point (90,25) give 0.64, which counts as inside.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.util;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import util.log.Logger;

public class EllipseHitTest {
    public static boolean isInsideEllipse(@NonNull PointF event, @NonNull RectF ellipse) {
        final float ellipseWidth = ellipse.width();
        final float ellipseHeight = ellipse.height();

        final float a = ellipseWidth / 2;
        final float b = ellipseHeight / 2;

        final float x0 = ellipse.centerX();
        final float y0 = ellipse.centerY();

        final float x = event.x;
        final float y = event.y;

        final float value = (x - x0) * (x - x0) / (a * a) + (y - y0) * (y - y0) / (b * b);

        Logger.verbose("distance \u221a%s = %s", value, Math.sqrt(value));

        return value <= 1;
    }
}
