/*
 * A placeholder OpenCvTool that reports itself as supported but produces nothing. getBounds,
 * process and processMat all return null, and release does nothing, so callers must handle null
 * results from this tool.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect;

import torvidex.perfect.beauty.camera.face.makeover.editor.filter.OpenCvTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.opencv.core.Mat;

public class EmptyTool extends OpenCvTool {


    /**
     * The context argument is not kept; the constructor only records the given tool type.
     */
    public EmptyTool(Context context, ToolType toolType) {
        this.toolType = toolType;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public Rect getBounds() {
        return null;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        return null;
    }

    @Override
    public Mat processMat(Mat imgRgba, Mat sourceImageBuffer, org.opencv.core.Rect applyRect) {
        return null;
    }

    @Override
    public void release() {

    }
}
