// Stand-in for Appsee's internal view helpers (com.appsee, not served): where a view is on screen.
package com.appsee;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

class ViewUtils {
    static Rect getViewBounds(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /** Screen point to recording point; the recording here is at screen scale. */
    static Point transformPoint(Point point) {
        return new Point(point);
    }
}
