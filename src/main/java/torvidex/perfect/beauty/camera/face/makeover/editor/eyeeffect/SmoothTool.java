/*
 * Brush tool for smoothing: it pairs a new SmoothFilter with ToolType.SMOOTH and hands the panel,
 * info text, image view and trail view to BrushTool.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect;

import torvidex.perfect.beauty.camera.face.makeover.editor.filter.BrushTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.SmoothFilter;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.SeekBarPanel;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview.TouchImageView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview.TrailView;

import android.content.Context;
import android.widget.TextView;

public class SmoothTool extends BrushTool {

    public SmoothTool(Context context, SeekBarPanel panel, TextView infoText, TouchImageView imageView, TrailView trailView) {
        // Each instance gets its own SmoothFilter, so two SmoothTool instances share no filter
        // object.
        super(context, new SmoothFilter(), ToolType.SMOOTH, true, panel, infoText, imageView, trailView);
    }

}
