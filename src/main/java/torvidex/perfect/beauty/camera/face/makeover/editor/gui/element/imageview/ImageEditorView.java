/*
 * Contract for the main editor's image view. The editor hands it the surrounding panels, tab bar,
 * layouts, a BitmapTool, the bitmap to show and a touch listener through setters. In return it
 * offers show and hide for the tools bar, a movement lock and a reset.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview;

import torvidex.perfect.beauty.camera.face.makeover.editor.filter.BitmapTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.FilterPanel;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.SeekBarPanel;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * ImageEditorView interface to display main editor
 */

public interface ImageEditorView {
    void showToolsBar();

    void hideToolsBar();

    /**
     * invalidate and setImageBitmap have the same signatures as the View and ImageView methods, so
     * an image view subclass satisfies both by inheritance.
     */
    void invalidate();

    void setDetailToolsBar(FilterPanel toolsBar);

    void setFilterToolsBar(SeekBarPanel filterToolsBar);

    void setTabBar(ConstraintLayout tabBar);

    void setHorizontalSeekBarLayout(RelativeLayout intensityLayout);

    void setIntensityLayout(RelativeLayout intensityLayout);

    void setTool(BitmapTool tool);

    void setImageBitmap(Bitmap thumb);

    void setToolTouchListener(View.OnTouchListener mToolTouchListener);

    void setLockMovement(boolean blocked);

    void resetView();
}
