package torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect;

import torvidex.perfect.beauty.camera.face.makeover.editor.TalmeniaApp;
import torvidex.perfect.beauty.camera.face.makeover.editor.effect.eye.callback.FloatParam;
import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.OpenCvTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.SeekBarPanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.security.InvalidParameterException;

import util.log.Logger;

import org.opencv.core.Mat;

/**
 * Eyebrow reshaping tool: one slider value per EyebrowMode, and each render applies only the
 * current mode's adjustment.
 */
public class EyebrowTool
        extends OpenCvTool
        implements FloatParam
{
    private boolean ready = false;
    private boolean processing = false;
    private float thick = 0;
    private float lift = 0;
    private float raise = 0;
    private float shape = 0;
    private float tilt = 0;
    private EyebrowMode mode;

    Rect bounds = new Rect();

    public enum EyebrowMode {
        EYEBROW_THICK,
        EYEBROW_LIFT,
        EYEBROW_SHAPE,
        EYEBROW_TILT,
        EYEBROW_RAISE
    }

    public EyebrowTool (Context c, SeekBarPanel seekBarPanel) {
        toolType = ToolType.EYEBROW_RESHAPE;

        // Only clears bounds; mode stays null until setSource or setMode.
        release();
    }

    /**
     * Setters drop the value while a render is running instead of queuing it.
     */
    private void setLift(float f) {
        if (processing) return;
        lift = f;
        dispatchRect(null);
    }

    private void setRaise(float f) {
        if (processing) return;
        raise = f;
        dispatchRect(null);
    }

    private void setShape(float f) {
        if (processing) return;
        shape = f;
        dispatchRect(null);
    }

    private void setThick (float f) {
        if (processing) return;
        thick = f;
        dispatchRect(null);
    }

    private void setTilt (float f) {
        if (processing) return;
        tilt = f;
        dispatchRect(null);
    }

    public void setMode(EyebrowMode mode) {
        if (processing) return;
        // Re-selecting the same mode causes no render.
        if (this.mode == mode) return;
        this.mode = mode;

        // Selecting a mode enables rendering even before a source is set.
        ready = true;
        dispatchRect(null);
    }

    @Override
    public void setSource(Bitmap bitmap) throws OutOfMemoryError {
        super.setSource(bitmap);
        // All five values are reset on a new source, as the slider is.
        thick = 0;
        lift = 0;
        raise = 0;
        shape = 0;
        tilt = 0;
        ready = true;
        mode = EyebrowTool.EyebrowMode.EYEBROW_THICK;
    }

    @Override
    public float getValue() {
        // Throws NullPointerException if called before a mode is set.
        switch (mode) {
            case EYEBROW_THICK:
                return thick;
            case EYEBROW_LIFT:
                return lift;
            case EYEBROW_SHAPE:
                return shape;
            case EYEBROW_TILT:
                return tilt;
            case EYEBROW_RAISE:
                return raise;
        }

        return 0;
    }

    @Override
    public void release() {
        bounds.setEmpty();
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }

    @Override
    public void setApplied(boolean applied) {
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        if (!bitmap.isMutable()) {
            throw new InvalidParameterException("Destination bitmap must be mutable.");
        }
        if (sourceBitmap == null) {
            throw new IllegalStateException("Tool not initialized");
        }
        if (bitmap.getWidth() != sourceBitmap.getWidth()
                || bitmap.getHeight() != sourceBitmap.getHeight()
                || !bitmap.getConfig().equals(sourceBitmap.getConfig())) {
            throw new InvalidParameterException("Destination bitmap must have same size and type as source bitmap.");
        }

        // If sizes differ from resultMat, a scaled copy is returned; use the return value.
        if (bitmap.getWidth() != resultMat.cols()
                || bitmap.getHeight() != resultMat.rows()) {
            bitmap = Bitmap.createScaledBitmap(bitmap, resultMat.cols(), resultMat.rows(), false);
        }

        org.opencv.android.Utils.matToBitmap(resultMat, bitmap);

        return bitmap;
    }

    @Override
    public Bitmap createPreview(Rect rect) {
        return null;
    }
    @Override
    public void setTarget(Bitmap bitmap) { }

    @Override
    public void setValue(float value) {
        Logger.info("toolMode eyebrowMode: %s, value: %s", mode, value);
        // Values arriving before any mode is chosen are ignored.
        if (mode == null) {
            return;
        }

        switch (mode) {
            case EYEBROW_THICK:
                setThick(value);
                break;
            case EYEBROW_LIFT:
                setLift(value);
                break;
            case EYEBROW_SHAPE:
                setShape(value);
                break;
            case EYEBROW_TILT:
                setTilt(value);
                break;
            case EYEBROW_RAISE:
                setRaise(value);
                break;
        }
    }

    @Override
    public Mat processMat(Mat src, Mat dst, org.opencv.core.Rect roi) {

        if (!ready) {
            return dst;
        }

        if (dst != null) {
            // dst is released and replaced by the returned clone.
            dst.release();
        }

        Mat mat = src.clone();
        if (FaceState.getInstance().isReady() && !processing) {
            processing = true;
            if (!mat.empty()) {
                // Only the active mode's value is applied in this pass.
                switch (mode) {
                    case EYEBROW_THICK:
                        TalmeniaApp.getMakeupEngine().applyEyebrowThick(mat.getNativeObjAddr(), thick);
                        break;
                    case EYEBROW_LIFT:
                        TalmeniaApp.getMakeupEngine().applyEyebrowLift(mat.getNativeObjAddr(), lift);
                        break;
                    case EYEBROW_SHAPE:
                        TalmeniaApp.getMakeupEngine().applyEyebrowShape(mat.getNativeObjAddr(), shape);
                        break;
                    case EYEBROW_TILT:
                        TalmeniaApp.getMakeupEngine().applyEyebrowTilt(mat.getNativeObjAddr(), tilt);
                        break;
                    case EYEBROW_RAISE:
                        TalmeniaApp.getMakeupEngine().applyEyebrowRaise(mat.getNativeObjAddr(), raise);
                        break;
                }
            }
            // Cleared without a finally; an engine exception would leave processing stuck true.
            processing = false;
        }

        return mat;
    }
}
