/*
 * Applies one of five nose adjustments to an image through the makeup engine, keeping a separate
 * slider value for each adjustment. setMode picks which adjustment the slider edits, and setValue
 * stores the value for that adjustment, negated for size and width. Both then call
 * dispatchRect(null) to ask for reprocessing. processMat clones the source and runs only the
 * selected adjustment on the copy, which becomes the new result. The busy flag turns setters and
 * setMode into no-ops while the engine runs. setSource resets every value and selects size mode,
 * and process copies resultMat into a caller's bitmap.
 */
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

import org.opencv.android.Utils;
import org.opencv.core.Mat;

public class NoseTool extends OpenCvTool implements FloatParam {
    public enum NoseMode {
        NOSE_SIZE,
        NOSE_WIDTH,
        NOSE_NARROW,
        NOSE_LIFT,
        NOSE_TIP
    }


    /**
     * processMat returns the previous result untouched until this flag has been set by setMode or
     * setSource.
     */
    private boolean modeChanged = false;
    /**
     * True only around the engine call in processMat; any setter or setMode call arriving
     * meanwhile is dropped, not queued.
     */
    private boolean busy = false;

    private float noseSize = 0.0f;  // Makeup params
    private float noseWidth = 0.0f;
    private float noseNarrow = 0.0f;
    private float noseLift = 0.0f;
    private float noseTip = 0.0f;

    /**
     * Must be set by setSource or setMode before getValue or processMat run, because a switch on a
     * null enum reference throws NullPointerException.
     */
    private NoseMode noseMode = null;

    /**
     * Stays empty here: release clears it and getBounds hands out this same instance.
     */
    Rect region = new Rect();

    public NoseTool(Context context, SeekBarPanel panel, TextView plm) {
        toolType = ToolType.NOSE;
        release();
    }


    /**
     * Each setter stores the value for one adjustment and asks for a redraw; while busy the new
     * value is lost.
     */
    private void setSize(float value) {
        if (busy) return;
        noseSize = value;
        dispatchRect(null);
    }

    private void setWidth(float value) {
        if (busy) return;
        noseWidth = value;
        dispatchRect(null);
    }

    private void setNarrow(float value) {
        if (busy) return;
        noseNarrow = value;
        dispatchRect(null);
    }

    private void setLift(float value) {
        if (busy) return;
        noseLift = value;
        dispatchRect(null);
    }

    private void setTip(float value) {
        if (busy) return;
        noseTip = value;
        dispatchRect(null);
    }

    /**
     * Re-selecting the current mode does nothing and triggers no redraw; a new mode raises
     * modeChanged so the next processMat runs the engine.
     */
    public void setMode(NoseMode mode) {
        if (busy) return;
        if (noseMode == mode) return;
        noseMode = mode;
        modeChanged = true;
        dispatchRect(null);
    }


    @Override
    public void setSource(Bitmap bitmap) throws OutOfMemoryError {
        super.setSource(bitmap);
        // All five values are reset on a new source, as the slider is.
        noseSize = 0;
        noseWidth = 0;
        noseNarrow = 0;
        noseLift = 0;
        noseTip = 0;
        // Ensures the first processMat after a new source applies the engine, with size as the
        // default adjustment.
        modeChanged = true;
        noseMode = NoseMode.NOSE_SIZE;
    }

    @Override
    public float getValue() {
        // Undoes the negation done in setValue, so the slider sees what it set: setValue(0.4) in
        // size mode stores -0.4 and this returns 0.4.
        switch (noseMode) {
            case NOSE_SIZE:
                return -noseSize;
            case NOSE_WIDTH:
                return -noseWidth;
            case NOSE_NARROW:
                return noseNarrow;
            case NOSE_LIFT:
                return noseLift;
            case NOSE_TIP:
                return noseTip;
            default:
                return 0;
        }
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
    public Bitmap process(Bitmap dst) {
        if (!dst.isMutable()) throw new InvalidParameterException("Destination bitmap must be mutable.");
        if (sourceBitmap == null) throw new IllegalStateException("Tool not initialized");
        if (dst.getWidth() == sourceBitmap.getWidth()
                && dst.getHeight() == sourceBitmap.getHeight()
                && dst.getConfig().equals(sourceBitmap.getConfig())) {
        } else {
            throw new InvalidParameterException("Destination bitmap must have same size and type as source bitmap.");
        }
        // dst already matches the source here, so this only triggers when resultMat has a
        // different size; the returned bitmap is then a new scaled object, not the caller's.
        if (dst.getWidth() != resultMat.width() || dst.getHeight() != resultMat.height()) {
            dst = Bitmap.createScaledBitmap(dst, resultMat.width(), resultMat.height(), false);
        }
        Utils.matToBitmap(resultMat, dst);
        return dst;
    }


    @Override
    public void setValue(float value) {
        Logger.debug("toolMode noseMode: %s, value: %s", noseMode, value);
        // With no mode selected, the value is discarded and no redraw is requested.
        if (noseMode == null) return;
        switch (noseMode) {
            case NOSE_SIZE:
                // Size and width are stored negated, so the slider direction is reversed for these
                // two modes; getValue negates them back to the slider's value.
                setSize(-value);
                break;
            case NOSE_WIDTH:
                setWidth(-value);
                break;
            case NOSE_NARROW:
                setNarrow(value);
                break;
            case NOSE_LIFT:
                setLift(value);
                break;
            case NOSE_TIP:
                setTip(value);
                break;
            default:

        }
    }


    @Override
    public Mat processMat(Mat src, Mat result, org.opencv.core.Rect roi) {
        // The old result is returned as is, and is not released.
        if (!modeChanged) return result;

        // The engine edits img in place through its native address, so the old result is released
        // before a fresh clone replaces it.
        if (result != null) result.release();
        Mat img = src.clone();

        // If face data is not ready, or a run is in progress, img is returned as an unmodified
        // copy of src.
        if (FaceState.getInstance().isReady() && !busy) {
            busy = true;
            if (!img.empty()) {
                switch (noseMode) {
                    case NOSE_SIZE:
                        TalmeniaApp.getMakeupEngine().applyNoseSize(img.getNativeObjAddr(), noseSize);
                        break;
                    case NOSE_WIDTH:
                        TalmeniaApp.getMakeupEngine().applyNoseWidth(img.getNativeObjAddr(), noseWidth);
                        break;
                    case NOSE_NARROW:
                        TalmeniaApp.getMakeupEngine().applyNoseNarrow(img.getNativeObjAddr(), noseNarrow);
                        break;
                    case NOSE_LIFT:
                        TalmeniaApp.getMakeupEngine().applyNoseLift(img.getNativeObjAddr(), noseLift);
                        break;
                    case NOSE_TIP:
                        TalmeniaApp.getMakeupEngine().applyNoseTip(img.getNativeObjAddr(), noseTip);
                        break;
                    default:
                        break;
                }
            }
            busy = false;
        }
        return img;
    }

    @Override
    public Bitmap createPreview(Rect rect) {
        return null;
    }

    @Override
    public void setApplied(boolean applied) {
    }

    @Override
    public void setTarget(Bitmap previewBitmap) {
    }

}
