package torvidex.perfect.beauty.camera.face.makeover.editor.gui;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Smooth scroller factory
 */
public class SmoothScrollerFactory {
    /**
     * Builds a smooth scroller that brings the target item to the start edge of the list.
     */
    public static LinearSmoothScroller createSmoothScroller(Context context, final LinearLayoutManager layoutManager) {
        return new LinearSmoothScroller(context) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // With a layout manager supplied, the scroll direction is asked of it rather than
                // of the scroller's attached one.
                if (layoutManager != null) {
                    return layoutManager.computeScrollVectorForPosition(targetPosition);
                }
                return super.computeScrollVectorForPosition(targetPosition);
            }
            @Override
            protected int getHorizontalSnapPreference() {
                // Both preference overrides return SNAP_TO_START, so the target lines up with the
                // start edge.
                return LinearSmoothScroller.SNAP_TO_START;
            }
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
    }
}
