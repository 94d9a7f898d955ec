/*
 * Slims the face by passing a clone of the source mat to the makeup engine's slimFace, with a chin
 * amount and a width amount. A single slider value reaches one of the two through setValue, picked
 * by target. setTarget and the amount setters each call dispatchRect(null) after a change.
 * setSource must run before processing, since it sets both starting amounts, enables the tool and
 * selects the width target. process only copies the already computed resultMat into a bitmap.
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

import org.opencv.android.Utils;
import org.opencv.core.Mat;

import util.log.Logger;

public class SlimTool extends OpenCvTool implements FloatParam {

    /**
     * Starts false, so processMat returns its dstMat untouched until setTarget or setSource
     * enables the tool.
     */
    private boolean enabled = false;
    /**
     * True only while slimFace runs; setters and setTarget ignore calls meanwhile.
     */
    private boolean busy = false;
    /**
     * Amounts passed to slimFace together on every processMat call, whichever target is selected.
     */
    private float chinAmount = 0.0f;
    private float widthAmount = 0.0f;
    /**
     * Selects which amount setValue writes and getValue reads. It is null until setTarget or
     * setSource runs, and setValue returns early while it is null.
     */
    private SlimTarget target;


    /**
     * Returned by getBounds and emptied by release; no other method of this class writes it.
     */
    Rect bounds = new Rect();


    public SlimTool(Context context, SeekBarPanel panel) {
        toolType = ToolType.SLIM;
        // Empties bounds so getBounds starts with an empty rect.
        release();
    }

    public void setTarget(SlimTarget target) {
        if(busy) {
            return;
        }
        // Reselecting the current target returns here, so no extra dispatch is sent.
        if(this.target == target) {
            return;
        }
        this.target = target;
        enabled = true;
        // Passes no rectangle when signalling the target switch.
        dispatchRect(null);
    }

    @Override
    public void setSource(Bitmap sourceBitmap) throws OutOfMemoryError {
        // The base source is set first; the amounts below replace any earlier values on every new
        // source.
        super.setSource(sourceBitmap);

        // Landmark flag 5 picks the starting amounts, the same for chin and width as ToolActivity's
        // slider starts them: 0.05 each when set, else 0.25 each.
        chinAmount = FaceState.getInstance().landmarkFlags[5] ? 0.05f : 0.25f;
        widthAmount = !FaceState.getInstance().landmarkFlags[5] ? 0.25f : 0.05f;

        enabled = true;
        // After a new source, setValue changes the width amount until setTarget picks the chin.
        target = SlimTarget.SLIM_FACE_WIDTH;
    }

    @Override
    public void setApplied(boolean applied) {

    }

    @Override
    public float getValue() {
        switch (target) {
            case SLIM_FACE_CHIN:
                return chinAmount;
            case SLIM_FACE_WIDTH:
                return widthAmount;
        }
        return 0;
    }

    public void setChinAmount(float amount) {
        if(busy) {
            return;
        }
        chinAmount = amount;

        dispatchRect(null);
    }

    public void setWidthAmount(float widthAmount) {
        if(busy) {
            return;
        }
        this.widthAmount = widthAmount;

        dispatchRect(null);
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }

    @Override
    public void release() {
        bounds.setEmpty();
    }

    public float getChinAmount() {
        return chinAmount;
    }

    public SlimTarget getTarget() {
        return target;
    }

    public float getWidthAmount() {
        return widthAmount;
    }

    @Override
    public Bitmap process(Bitmap dstBitmap) {
        if(!dstBitmap.isMutable()) {
            throw new InvalidParameterException("Destination bitmap must be mutable.");
        }

        // dst must match the source in width, height and config before anything is copied.
        if(dstBitmap.getWidth() != sourceBitmap.getWidth() || dstBitmap.getHeight() != sourceBitmap.getHeight() || !dstBitmap.getConfig().equals(sourceBitmap.getConfig())) {
            throw new InvalidParameterException("Destination bitmap must have same size and type as source bitmap.");
        }

        if(sourceBitmap == null) {
            throw new IllegalStateException("Tool not initialized");
        }

        // If resultMat differs in size, a new scaled bitmap is created and returned instead of the
        // caller's dst. For example, a 1000 by 800 source with a 500 by 400 resultMat gives back a
        // new 500 by 400 bitmap.
        if(dstBitmap.getWidth() != resultMat.cols() || dstBitmap.getHeight() != resultMat.rows()) {
            dstBitmap = Bitmap.createScaledBitmap(dstBitmap, resultMat.cols(), resultMat.rows(), false);
        }

        Utils.matToBitmap(resultMat, dstBitmap);
        return dstBitmap;
    }

    @Override
    public void setTarget(Bitmap target) {

    }

    @Override
    public Mat processMat(Mat src, Mat dstMat, org.opencv.core.Rect region) {
        // While disabled, the caller's dstMat is returned as given, not cloned.
        if(!enabled) {
            return dstMat;
        }
        if (dstMat != null) {
            // The passed dstMat is released and replaced by a clone of src, so callers must use
            // the returned mat, not the one they passed.
            dstMat.release();
        }
        dstMat = src.clone();
        // busy blocks target and amount changes while the engine works on the mat
        if (FaceState.getInstance().isReady() && !busy) {
            busy = true;
            // slimFace edits the clone in place through its native address; an empty clone is
            // returned without the call.
            if (!dstMat.empty()) {
                TalmeniaApp.getMakeupEngine().slimFace(dstMat.getNativeObjAddr(), chinAmount, widthAmount);
            }
            busy = false;
        }
        return dstMat;
    }

    @Override
    public void setValue(float value) {
        Logger.verbose("toolMode SlimMode: %s, value: %s", target, value);
        if(target == null) {
            return;
        }

        // The value goes through the setters, so it is dropped while busy and otherwise
        // dispatched.
        switch (target) {
            case SLIM_FACE_CHIN:
                setChinAmount(value);
                break;
            case SLIM_FACE_WIDTH:
                setWidthAmount(value);
                break;
        }
    }

    @Override
    public Bitmap createPreview(Rect roi) {
        return null;
    }

    public enum SlimTarget {
        SLIM_FACE_WIDTH, SLIM_FACE_CHIN;
    }
}
