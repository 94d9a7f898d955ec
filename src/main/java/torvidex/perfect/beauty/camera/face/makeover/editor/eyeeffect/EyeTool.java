package torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect;

import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.TalmeniaApp;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.OpenCvTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;
import torvidex.perfect.beauty.camera.face.makeover.editor.effect.eye.callback.FloatParam;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.SeekBarPanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.TextView;

import java.security.InvalidParameterException;

import util.log.Logger;

import org.opencv.core.Mat;

/**
 * Eye reshaping tool: one slider value per EyeMode, and each render applies only the current
 * mode's adjustment.
 */
public class EyeTool
        extends OpenCvTool
        implements FloatParam {

    private boolean ready = false;
    private boolean processing = false;
    private float eyeSize = 0;
    private float eyeWidth = 0;
    private float eyeHeight = 0;
    private float eyeTilt = 0;
    private float eyeDistance = 0;
    private EyeMode mode;
    Rect bounds = new Rect();

    public enum EyeMode {
        EYE_SIZE,
        EYE_WIDTH,
        EYE_HEIGHT,
        EYE_TILT,
        EYE_DISTANCE
    }

    public EyeTool (Context c, SeekBarPanel seekBarPanel, TextView t) {
        toolType = ToolType.EYE;

        // Only clears bounds; mode stays null until setSource or setMode.
        release();
    }

    /**
     * All setters ignore input while a render is running, so that value is lost rather than
     * queued.
     */
    private void setEyeDistance(float m) {
        if (processing) return;
        eyeDistance = m;
        dispatchRect(null);
    }

    private void setEyeHeight(float v) {
        if (processing) return;
        eyeHeight = v;
        dispatchRect(null);
    }

    private void setEyeSize (float f) {
        if (processing) return;
        eyeSize = f;
        dispatchRect(null);
    }

    private void setEyeTilt (float f) {
        if (processing) return;
        eyeTilt = f;
        dispatchRect(null);
    }

    private void setEyeWidth (float f) {
        if (processing) {
            return;
        }
        eyeWidth = f;
        dispatchRect(null);
    }

    public void setMode(EyeMode mode) {
        if (processing) return;
        // Re-selecting the current mode causes no render.
        if (this.mode == mode) return;
        this.mode = mode;

        // Choosing a mode also enables rendering, even if no source has been set yet.
        ready = true;
        dispatchRect(null);
    }

    @Override
    public void setSource(Bitmap bitmap) throws OutOfMemoryError {
        super.setSource(bitmap);
        // All five values are reset on a new source, as the slider is.
        eyeSize = 0;
        eyeWidth = 0;
        eyeHeight = 0;
        eyeTilt = 0;
        eyeDistance = 0;
        ready = true;
        mode = EyeMode.EYE_SIZE;
    }

    @Override
    public float getValue() {
        // Throws NullPointerException if called before a mode is set.
        switch (mode) {
            case EYE_SIZE :
                return eyeSize;
            case EYE_WIDTH:
                return eyeWidth;
            case EYE_HEIGHT:
                return eyeHeight;
            case EYE_TILT:
                return eyeTilt;
            case EYE_DISTANCE:
                return eyeDistance;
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

        // If resultMat differs in size, a scaled copy is returned, so callers must use the return
        // value.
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
        Logger.info("toolMode eyeMode: %s, value: %s", mode, value);
        // Values sent before any mode is chosen are dropped.
        if (mode == null) {
            return;
        }

        switch (mode) {
            case EYE_SIZE:
                setEyeSize(value);
                break;
            case EYE_WIDTH:
                setEyeWidth(value);
                break;
            case EYE_HEIGHT:
                setEyeHeight(value);
                break;
            case EYE_TILT:
                setEyeTilt(value);
                break;
            case EYE_DISTANCE:
                setEyeDistance(value);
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
                // Only the current mode's value is applied; values for other modes are kept but
                // not drawn in this pass.
                switch (mode) {
                    case EYE_SIZE:
                        TalmeniaApp.getMakeupEngine().applyEyeSize(mat.getNativeObjAddr(), eyeSize);
                        break;
                    case EYE_WIDTH:
                        TalmeniaApp.getMakeupEngine().applyEyeWidth(mat.getNativeObjAddr(), eyeWidth);
                        break;
                    case EYE_HEIGHT:
                        TalmeniaApp.getMakeupEngine().applyEyeHeight(mat.getNativeObjAddr(), eyeHeight);
                        break;
                    case EYE_TILT:
                        TalmeniaApp.getMakeupEngine().applyEyeTilt(mat.getNativeObjAddr(), eyeTilt);
                        break;
                    case EYE_DISTANCE:
                        TalmeniaApp.getMakeupEngine().applyEyeDistance(mat.getNativeObjAddr(), eyeDistance);
                        break;
                }
            }
            // Cleared without a finally, so an engine exception would leave the tool ignoring all
            // further input.
            processing = false;
        }

        return mat;
    }
}
