/*
 * Hides the left arrow when the RecyclerView cannot scroll further left (direction -1) and the
 * right arrow when it cannot scroll right (1), showing them otherwise. Scroll state is read
 * immediately, while the visibility changes run later through each arrow's post.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.util;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollArrowHelper {
    public static void updateScrollArrows(RecyclerView recyclerView, ImageView leftArrow, ImageView rightArrow) {
        boolean isStart = !recyclerView.canScrollHorizontally(-1);
        boolean isEnd = !recyclerView.canScrollHorizontally(1);

        leftArrow.post(() -> leftArrow.setVisibility(isStart ? View.INVISIBLE : View.VISIBLE));
        rightArrow.post(() -> rightArrow.setVisibility(isEnd ? View.INVISIBLE : View.VISIBLE));
    }
}
