/*
 * Tool typed as STICKER that does no image work: process, processMat and getBounds return null,
 * and setSource and release do nothing, so every caller gets null results from it.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect;

import torvidex.perfect.beauty.camera.face.makeover.editor.filter.OpenCvTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.SeekBarPanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.opencv.core.Mat;

public class StickerTool extends OpenCvTool {

    public StickerTool(Context context, SeekBarPanel panel) {
        toolType = ToolType.STICKER;
        release();
    }

    @Override
    public Bitmap process(Bitmap dstBitmap) {
        return null;
    }

    @Override
    public Mat processMat(Mat src, Mat dst, org.opencv.core.Rect region) {
        // Returns null rather than src or dst, so a caller that chains processMat results receives
        // null.
        return null;
    }

    @Override
    public void setSource(Bitmap sourceBitmap) throws OutOfMemoryError {
    }

    @Override
    public Rect getBounds() {
        return null;
    }

    @Override
    public void release() {

    }
}
