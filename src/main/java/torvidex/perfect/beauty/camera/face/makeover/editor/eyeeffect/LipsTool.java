/*
 * Reshapes the lips through the makeup engine in one of three modes: overall size, height or
 * width. Each mode keeps its own value. setValue sends a slider value to the setter for the
 * current mode, which stores it and calls dispatchRect(null) to request a render, and getValue
 * reads back that same mode's value. processMat clones the input and runs only the current mode's
 * engine call, so switching modes does not combine effects. setSource resets all three values and
 * selects LIPS_SIZE.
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

import java.security.InvalidParameterException;

import util.log.Logger;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

public class LipsTool extends OpenCvTool implements FloatParam {
    public enum LipsMode {
        LIPS_SIZE, LIPS_HEIGHT, LIPS_WIDTH
    }

    /**
     * release starts with an empty dirty rectangle; context and seekBarPanel are not used.
     */
    public LipsTool(Context context, SeekBarPanel seekBarPanel) {
        this.toolType = ToolType.LIPS;
        release();
    }

    /**
     * Gates processMat; setMode and setSource set it, and nothing in this class clears it.
     */
    private boolean enabled = false;
    private boolean rendering = false;
    Rect dirtyRect = new Rect();
    private float sizeValue = 0.0f;
    private float heightValue = 0.0f;
    private float widthValue = 0.0f;
    /**
     * Null until setMode or setSource runs; setValue returns early while it is null.
     */
    private LipsMode lipsMode;

    private void setHeightValue(float value) {
        // A value arriving mid-render is dropped, not queued; the same holds for the size and
        // width setters.
        if (rendering) {
            return;
        }
        this.heightValue = value;
        dispatchRect(null);
    }

    private void setSizeValue(float value) {
        if (rendering) {
            return;
        }
        this.sizeValue = value;
        dispatchRect(null);
    }

    private void setWidthValue(float value) {
        if (rendering) {
            return;
        }
        this.widthValue = value;
        dispatchRect(null);
    }

    public void setMode(LipsMode lipsMode) {
        if (rendering) {
            return;
        }
        // Selecting the current mode again does nothing and requests no render.
        if (this.lipsMode == lipsMode) {
            return;
        }
        this.lipsMode = lipsMode;
        enabled = true;
        dispatchRect(null);
    }

    @Override
    public Bitmap createPreview(Rect bounds) {
        return null;
    }

    @Override
    public void setTarget(Bitmap bitmap) {

    }

    @Override
    public void setApplied(boolean applied) {

    }


    /**
     * Resets the size, height and width values and selects LIPS_SIZE.
     */
    @Override
    public void setSource(Bitmap source) throws OutOfMemoryError {
        super.setSource(source);
        sizeValue = 0.0f;
        heightValue = 0.0f;
        widthValue = 0.0f;
        enabled = true;
        lipsMode = LipsMode.LIPS_SIZE;
    }

    @Override
    public float getValue() {
        // Each mode reads its own slot: after setMode(LIPS_WIDTH) and setValue(0.4f) this returns
        // 0.4f, while the size and height values stay as they were.
        switch (lipsMode) {
            case LIPS_SIZE:
                return sizeValue;
            case LIPS_HEIGHT:
                return heightValue;
            case LIPS_WIDTH:
                return widthValue;
        }
        // Reached only if no case matches; the three cases cover every LipsMode.
        return 0;
    }

    @Override
    public Rect getBounds() {
        return dirtyRect;
    }

    @Override
    public void release() {
        dirtyRect.setEmpty();
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        if (!bitmap.isMutable()) {
            throw new InvalidParameterException("Destination bitmap must be mutable.");
        }
        if (bitmap.getWidth() != sourceBitmap.getWidth() || bitmap.getHeight() != sourceBitmap.getHeight() || !bitmap.getConfig().equals(sourceBitmap.getConfig())) {
            throw new InvalidParameterException("Destination bitmap must have same size and type as source bitmap.");
        }
        if (sourceBitmap == null) {
            throw new IllegalStateException("Tool not initialized");
        }
        // If resultMat differs in size, a new scaled bitmap is filled and returned instead of the
        // one passed in.
        if (bitmap.getWidth() != resultMat.cols() || bitmap.getHeight() != resultMat.rows()) {
            bitmap = Bitmap.createScaledBitmap(bitmap, resultMat.cols(), resultMat.rows(), false);
        }
        Utils.matToBitmap(resultMat, bitmap);
        return bitmap;
    }

    @Override
    public void setValue(float value) {
        // Logs before the null check, so calls made before a mode is chosen are still recorded.
        Logger.info("toolMode lipsMode: %s, value: %s", lipsMode, value);
        if (lipsMode == null) {
            return;
        }
        switch (lipsMode) {
            case LIPS_SIZE:
                setSizeValue(value);
                break;
            case LIPS_HEIGHT:
                setHeightValue(value);
                break;
            case LIPS_WIDTH:
                setWidthValue(value);
                break;
        }
    }


    @Override
    public Mat processMat(Mat imgRgba, Mat out, org.opencv.core.Rect applyRect) {
        // Until a mode or source has been set, the incoming out Mat is returned untouched, which
        // may be null.
        if (!enabled) {
            return out;
        }
        // The old output Mat is released and replaced by a clone of the input, so the caller must
        // keep the returned Mat.
        if (out != null) {
            out.release();
        }
        out = imgRgba.clone();
        // If the face state is not ready or a render is running, the clone is returned unwarped.
        if (FaceState.getInstance().isReady() && !rendering) {
            rendering = true;
            if (!out.empty()) {
                // Only the active mode's warp runs: with sizeValue 0.3 and heightValue 0.5 in
                // LIPS_HEIGHT mode, only stretchLipsHeight(…, 0.5) is applied.
                switch (lipsMode) {
                    case LIPS_SIZE:
                        TalmeniaApp.getMakeupEngine().resizeLips(out.getNativeObjAddr(), sizeValue);
                        break;
                    case LIPS_HEIGHT:
                        TalmeniaApp.getMakeupEngine().stretchLipsHeight(out.getNativeObjAddr(), heightValue);
                        break;
                    case LIPS_WIDTH:
                        TalmeniaApp.getMakeupEngine().stretchLipsWidth(out.getNativeObjAddr(), widthValue);
                        break;
                }
            }
            rendering = false;
        }
        return out;
    }
}
