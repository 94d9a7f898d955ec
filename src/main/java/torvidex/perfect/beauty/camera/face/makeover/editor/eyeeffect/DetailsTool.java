/*
 * Brush tool for detail enhancement, with all behaviour from BrushTool. It is given a new
 * DetailsFilter, the DETAILS_FILTER type, a true flag and the panel, label, image view and trail
 * view passed in. The bitmap argument goes unused.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect;

import torvidex.perfect.beauty.camera.face.makeover.editor.filter.BrushTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.DetailsFilter;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.SeekBarPanel;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview.TouchImageView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview.TrailView;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.TextView;

public class DetailsTool extends BrushTool {

    public DetailsTool(Context context, Bitmap bitmap, SeekBarPanel seekBarPanel, TextView textView, TouchImageView imageView, TrailView trailView) {

        super(context, new DetailsFilter(), ToolType.DETAILS_FILTER, true, seekBarPanel, textView, imageView, trailView);
    }
}
