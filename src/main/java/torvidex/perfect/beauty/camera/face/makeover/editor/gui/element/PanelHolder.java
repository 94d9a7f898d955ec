package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element;

import torvidex.perfect.beauty.camera.face.makeover.editor.util.ScrollArrowHelper;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

/**
 * Wires the arrows of the footer: a tap scrolls the tool list by one entry, and scrolling shows
 * only the arrows that can still move it. A null panel (not created yet) is left alone.
 */
public class PanelHolder {

    public PanelHolder(FooterPanel panel) {
        if (panel != null) {
            // The arrows are always allowed to show here.
            bindArrows(panel.recyclerView, panel.leftArrow, panel.rightArrow, () -> true);
        }
    }

    /**
     * While shown returns false the arrows are left hidden.
     */
    static void bindArrows(RecyclerView list, ImageView leftArrow, ImageView rightArrow, BooleanSupplier shown) {
        leftArrow.setOnClickListener(v -> scrollByEntry(list, -1));
        rightArrow.setOnClickListener(v -> scrollByEntry(list, 1));
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The arrows are updated only after a scroll, not when the list is first filled.
                if (shown.getAsBoolean()) {
                    ScrollArrowHelper.updateScrollArrows(recyclerView, leftArrow, rightArrow);
                }
            }
        });
    }

    private static void scrollByEntry(RecyclerView list, int direction) {
        // One entry is taken to be as wide as the first child laid out, for example 96 px per tap.
        // With no child laid out, the tap does nothing.
        View entry = list.getChildAt(0);
        if (entry != null) {
            list.smoothScrollBy(direction * entry.getWidth(), 0);
        }
    }
}
