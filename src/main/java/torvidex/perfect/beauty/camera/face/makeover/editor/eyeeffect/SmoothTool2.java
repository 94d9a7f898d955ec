/*
 * Smooths an image through the makeup engine, using a strength value and a seven-entry feature
 * mask. The constructor turns the given bitmap into a three-channel RGB Mat. setSource passes that
 * Mat, with a clone of sourceMat, to initSmooth and releases it, then calls prepareSmooth on a
 * second clone. The constructor must therefore run before setSource. applyFloat and setFeatures
 * store new settings and request a redraw. processMat re-applies smoothing to a fresh clone of the
 * source on every call.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect;

import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.TalmeniaApp;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.OpenCvTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;
import torvidex.perfect.beauty.camera.face.makeover.editor.effect.eye.callback.FloatCallback;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.SeekBarPanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.security.InvalidParameterException;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class SmoothTool2 extends OpenCvTool implements FloatCallback {
    /**
     * Null until setSource creates it; setFeatures copies into it only once it exists.
     */
    public boolean[] featureMask;
    /**
     * True only during the engine call in processMat; applyFloat and setFeatures are ignored
     * meanwhile.
     */
    private boolean applying = false;
    public float strength = 0;
    /**
     * Held from construction until setSource hands it to initSmooth and releases it.
     */
    private Mat rgbMat;

    Rect region = new Rect();

    public SmoothTool2(Context context, Bitmap bitmap, SeekBarPanel panel) {
        toolType = ToolType.MAGIC;
        release();
        // Fills a four-channel Mat from the bitmap without un-premultiplying alpha.
        Mat mat = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC4);
        Utils.bitmapToMat(bitmap, mat, false);
        rgbMat = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC3);
        // drop the alpha channel
        Imgproc.cvtColor(mat, rgbMat, Imgproc.COLOR_RGBA2RGB);
        mat.release();
    }

    @Override
    public void applyFloat(float value) {
        if (applying) return;
        strength = value;
        dispatchRect(null);
    }

    @Override
    public void setSource(Bitmap bitmap) throws OutOfMemoryError {
        super.setSource(bitmap);
        // The default strength is replaced by a value based on face area. An area of at least 0.15
        // gives 0.65, at least 0.08 gives 0.32, and anything less gives 0.13; for example, 0.1
        // gives 0.32.
        strength = 0.65f;
        if (FaceState.getInstance().computeFaceArea() >= 0.15) {
            strength = 0.65f;
        } else if (FaceState.getInstance().computeFaceArea() >= 0.08) {
            strength = 0.32f;
        } else {
            strength = 0.13f;
        }

        // All seven features start enabled.
        featureMask = new boolean[7];
        for (int i = 0; i < 7; ++i) featureMask[i] = true;

        // The engine receives clones, never sourceMat itself, and each clone is released after its
        // call.
        Mat mat = sourceMat.clone();

        TalmeniaApp.getMakeupEngine().initSmooth(rgbMat.getNativeObjAddr(), mat.getNativeObjAddr());

        mat.release();
        rgbMat.release();

        mat = sourceMat.clone();
        TalmeniaApp.getMakeupEngine().prepareSmooth(mat.getNativeObjAddr());

        mat.release();
    }

    @Override
    public Bitmap createPreview(Rect rect) {
        return null;
    }

    @Override
    public Rect getBounds() {
        return region;
    }

    @Override
    public void release() {
        region.setEmpty();
    }

    @Override
    public void setApplied(boolean applied) {
    }

    @Override
    public void setTarget(Bitmap bitmap) {
    }

    public void setFeatures(boolean[] features) {
        if (applying) return;
        // Arrays of any other length are ignored without a redraw.
        if (features.length != 7) return;
        if (featureMask != null)
            System.arraycopy(features, 0, featureMask, 0, features.length);
        dispatchRect(null);
    }

    @Override
    public Bitmap process(Bitmap dst) {
        if (!dst.isMutable()) throw new InvalidParameterException("Destination bitmap must be mutable.");
        if (sourceBitmap == null) throw new IllegalStateException("Tool not initialized");
        if (dst.getWidth() == sourceBitmap.getWidth()
                && dst.getHeight() == sourceBitmap.getHeight()
                && dst.getConfig().equals(sourceBitmap.getConfig())) {
        } else {
            throw new InvalidParameterException("Destination bitmap must have same size and type as source bitmap.");
        }
        // Only triggers when resultMat's size differs from the source; the caller then gets a new
        // scaled bitmap back.
        if (dst.getWidth() != resultMat.width() || dst.getHeight() != resultMat.height()) {
            dst = Bitmap.createScaledBitmap(dst, resultMat.width(), resultMat.height(), false);
        }
        Utils.matToBitmap(resultMat, dst);
        return dst;
    }

    @Override
    public Mat processMat(Mat src, Mat result, org.opencv.core.Rect roi) {
        // Runs on every call: the old result is dropped and smoothing starts from a fresh copy of
        // src, so repeated strength changes do not stack.
        if (result != null) result.release();
        Mat img = src.clone();
        // If face data is not ready, or a run is in progress, an unmodified copy of src is
        // returned.
        if (FaceState.getInstance().isReady() && !applying) {
            applying = true;
            if (!img.empty()) {
                TalmeniaApp.getMakeupEngine().applySmooth(img.getNativeObjAddr(), featureMask, strength);
            }
            applying = false;
        }
        return img;
    }
}
