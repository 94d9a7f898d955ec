/*
 * Removes eye bags with the makeup engine's native removeEyeBags call. setSource and setStrength
 * mark work as pending. processMat then replaces resultMat with a fresh clone of the input and, if
 * FaceState is ready, runs the engine on it in place with the current strength. process copies
 * resultMat into a caller's mutable bitmap after checking that it matches the source's size and
 * config. The processing flag makes setStrength ignore changes while the native call runs.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect;

import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.TalmeniaApp;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.OpenCvTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.SeekBarPanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.security.InvalidParameterException;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

public class EyeBagTool extends OpenCvTool {

    /**
     * needsProcess gates processMat, and processing is true only during the native call.
     */
    private boolean needsProcess = false, processing = false;
    public float strength = 0.85f;

    @Override
    public void setTarget(Bitmap bitmap) {

    }

    /**
     * Emptied by release. getBounds returns this same instance.
     */
    Rect bounds = new Rect();

    public EyeBagTool(Context context, SeekBarPanel seekBarPanel) {
        super();

        toolType = ToolType.EYE_BAG;

        // Starts with empty bounds.
        release();
    }

    public void setStrength(float strength) {

        if (processing) {
            // Ignored during a native pass, so strength cannot change while the engine is reading
            // it.
            return;
        }
        this.strength = strength;
        needsProcess = true;
        dispatchRect(null);
    }

    @Override
    public void setSource(Bitmap bitmap) throws OutOfMemoryError {

        super.setSource(bitmap);
        needsProcess = true;

        // zoom is chosen by the first landmark flag.
        zoom = FaceState.getInstance().landmarkFlags[0] ? 0.1f : 0.85f;
    }

    @Override
    public void setApplied(boolean beautifyApplied) {}

    @Override
    public Rect getBounds() {
        return bounds;
    }

    @Override
    public void release() {
        bounds.setEmpty();
    }

    @Override
    public Bitmap process(Bitmap destination) {
        // setSource must run first.
        if (sourceBitmap == null) throw new IllegalStateException("Tool not initialized");

        if (!destination.isMutable()) {
            throw new InvalidParameterException("Destination bitmap must be mutable.");

        } else if (destination.getWidth() != sourceBitmap.getWidth() || destination.getHeight() != sourceBitmap.getHeight() || !destination.getConfig().equals(sourceBitmap.getConfig())) {
            throw new InvalidParameterException("Destination bitmap must have same size and type as source bitmap.");
        }

        if (destination.getWidth() != resultMat.cols() || destination.getHeight() != resultMat.rows()) {
            // On a size mismatch, a scaled copy is filled and returned instead of the caller's
            // bitmap.
            destination = Bitmap.createScaledBitmap(destination, resultMat.cols(), resultMat.rows(), false);
        }
        Utils.matToBitmap(resultMat, destination);

        return destination;
    }

    @Override
    public Bitmap createPreview(Rect bounds) {

        return null;
    }


    @Override
    public Mat processMat(Mat mat, Mat resultMat, org.opencv.core.Rect rect) {
        if (!needsProcess) return resultMat;

        // The previous Mat is released before cloning, and the clone is returned, so the caller
        // must keep the returned Mat.
        if (resultMat != null) resultMat.release();
        resultMat = mat.clone();

        // When FaceState is not ready, the clone is returned without eye-bag removal.
        if (FaceState.getInstance().isReady() && !processing) {
            processing = true;

            // An empty Mat skips the native call.
            if (!resultMat.empty()) {
                TalmeniaApp.getMakeupEngine().removeEyeBags(resultMat.getNativeObjAddr(), strength);
            }

            processing = false;
        }

        return resultMat;
    }
}
