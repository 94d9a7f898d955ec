/*
 * Geometry on PointF values: midpoints, Euclidean distance, a per-axis tolerance test and a
 * view-bounds test. minimumDistance measures three fixed index pairs of a face point array and
 * keeps the smallest.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.util;

import android.graphics.PointF;
import android.view.View;

import util.log.Logger;

public class PointUtils {
    public static int minimumDistance(PointF[] facePoints) {
        // Pairs of point indices whose distances are compared
        int[][] points = {{61, 67}, {62, 66}, {63, 65}};
        // -1 means nothing has been kept yet. The array must hold at least 68 points, or indexing
        // throws. Each kept distance is truncated to int: distances 12.9, 10.4 and 11.0 give 12,
        // then 10, and 10 stays.
        int minimumDistance = -1;
        for (int[] point : points) {
            double dist = distanceBetween(facePoints[point[0]], facePoints[point[1]]);
            Logger.debug("getDistanceBetweenPoints: %s", dist);
            if (minimumDistance == -1 || dist < minimumDistance) {
                minimumDistance = (int) dist;
            }
        }
        Logger.debug("minimumDistance: %s", minimumDistance);
        return minimumDistance;
    }

    public static float midX(final PointF left, final PointF right) {
        return (left.x + right.x) / 2;
    }

    public static float midY(final PointF left, final PointF right) {
        return (left.y + right.y) / 2;
    }

    public static double distanceBetween(PointF point1, PointF point2) {
        return Math.sqrt((Math.pow(point1.x - point2.x, 2) + Math.pow(point1.y - point2.y, 2)));
    }

    public static boolean isWithinTolerance(PointF point1, PointF point2, int tolerance) {
        float diffX = Math.abs(point1.x - point2.x);
        float diffY = Math.abs(point1.y - point2.y);

        // Each axis is tested on its own, so the test area is a square, not a circle. Points (0,0)
        // and (3,3) pass with tolerance 3 although they are about 4.24 apart.
        if (diffX <= tolerance && diffY <= tolerance) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isInsideView(PointF point, View view) {
        // Coordinates are taken in the view's own frame. Edges count as inside, so x equal to the
        // width still returns true.
        return !(point.x < 0 ||
                point.y < 0 ||
                point.x > view.getWidth() ||
                point.y > view.getHeight());
    }

}
