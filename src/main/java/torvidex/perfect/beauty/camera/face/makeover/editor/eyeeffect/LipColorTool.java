/*
 * Applies lip colour to an image through the makeup engine. The lips are found either by the
 * engine itself or from 68 landmark points set by hand. The setter callbacks for colour, opacity,
 * mask flag and landmarks store a value and, once setSource has run, call dispatchRect(null) to
 * ask for a new render. processMat then clones the input and hands the clone to the engine. The
 * rendering flag stops processMat from re-entering, and while it is set applyInt, refresh and
 * setPoints drop their input. process copies resultMat into a bitmap supplied by the caller.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect;

import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.TalmeniaApp;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.OpenCvTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;
import torvidex.perfect.beauty.camera.face.makeover.editor.effect.eye.callback.FaceCallback;
import torvidex.perfect.beauty.camera.face.makeover.editor.effect.eye.callback.FloatCallback;
import torvidex.perfect.beauty.camera.face.makeover.editor.effect.eye.callback.IntCallback;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.SeekBarPanel;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.BitmapUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import com.talmenia.FaceDetectEngine.FaceDetectionResult;

import java.security.InvalidParameterException;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

public class LipColorTool extends OpenCvTool implements FaceCallback, FloatCallback, IntCallback {

    /**
     * release starts the tool with an empty dirty rectangle; context and seekBarPanel are not
     * kept.
     */
    public LipColorTool(Context context, SeekBarPanel seekBarPanel) {
        this.toolType = ToolType.LIP_COLOR;
        release();
    }

    /**
     * ARGB colour int, converted by BitmapUtils.getColorBytes on each render; -1 is 0xFFFFFFFF as
     * an ARGB int.
     */
    public int color = -1;
    private float opacity = 0.5f;
    private float softness = 0.3f;
    private boolean useMask = false;
    private boolean initialized = false;
    /**
     * When true, processMat returns the plain clone without colouring. refresh sets it; applyInt
     * and setSource clear it.
     */
    private boolean skipEffect = false;
    /**
     * Guards processMat against re-entry while an engine call is running.
     */
    private boolean rendering = false;
    /**
     * Set through setEnabled; when true, applyLipColorToFaces is used with the detector landmarks
     * instead of applyLipColor.
     */
    private boolean useManualLandmarks = false;
    Rect dirtyRect = new Rect();
    /**
     * Holds the landmarks given to applyLipColorToFaces when useManualLandmarks is on. It is reset
     * on every setSource.
     */
    private FaceDetectionResult detector;

    @Override
    public void applyInt(int value) {
        if (rendering) {
            return;
        }
        color = value;
        // Before setSource the colour is stored but no render is requested.
        if (!initialized) {
            return;
        }
        skipEffect = false;
        dispatchRect(null);
    }

    @Override
    public void setSource(Bitmap source) throws OutOfMemoryError {
        super.setSource(source);
        initialized = true;
        skipEffect = false;
        // setPoints writes into detector.faceInfo.lands, so it only works after this has run,
        // which the initialized check ensures.
        detector = new FaceDetectionResult();
        detector.reset();
    }

    @Override
    public Bitmap createPreview(Rect bounds) {
        return null;
    }

    public void setUseMask(boolean useMask) {
        // useMask is stored even while rendering; only the render request is skipped.
        this.useMask = useMask;
        if (rendering) {
            return;
        }
        if (!initialized) {
            return;
        }
        dispatchRect(null);
    }

    @Override
    public void setTarget(Bitmap bitmap) {

    }

    @Override
    public Rect getBounds() {
        return dirtyRect;
    }

    @Override
    public void release() {
        dirtyRect.setEmpty();
    }

    public void refresh() {
        if (rendering) {
            return;
        }
        if (!initialized) {
            return;
        }
        // Requests a render that skips colouring, showing the unmodified clone until applyInt or
        // setSource clears skipEffect.
        skipEffect = true;
        dispatchRect(null);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only switches between engine and manual landmarks; it does not turn rendering on or off.
        this.useManualLandmarks = enabled;
    }

    @Override
    public FaceState.LandmarkRegion getParam() {
        return FaceState.LandmarkRegion.LAND_LIP;
    }

    @Override
    public void setPoints(PointF[] points) {
        if (rendering) {
            return;
        }
        if (!initialized) {
            return;
        }
        // Copies exactly 68 points, so points must hold at least 68 entries, with index i mapping
        // to landmark i.
        for (int i = 0; i < 68; ++i) {
            detector.faceInfo.lands[i].x = points[i].x;
            detector.faceInfo.lands[i].y = points[i].y;
        }
        dispatchRect(null);
    }

    @Override
    public void applyFloat(float value) {
        // Opacity is stored before the rendering check, so a value arriving mid-render is kept and
        // used on the next pass.
        opacity = value;
        if (rendering) {
            return;
        }
        if (!initialized) {
            return;
        }
        dispatchRect(null);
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
        // one passed in, so callers must use the return value.
        if (bitmap.getWidth() != resultMat.cols() || bitmap.getHeight() != resultMat.rows()) {
            bitmap = Bitmap.createScaledBitmap(bitmap, resultMat.cols(), resultMat.rows(), false);
        }
        Utils.matToBitmap(resultMat, bitmap);
        return bitmap;
    }

    @Override
    public Mat processMat(Mat imgRgba, Mat out, org.opencv.core.Rect applyRect) {
        if (!initialized) {
            return out;
        }
        // The colour is converted on every pass, so a new colour shows on the next render.
        byte[] colorBytes = BitmapUtils.getColorBytes(color);
        if (out != null) {
            // The previous output Mat is released and replaced by a clone of the input, so the
            // caller must keep the returned Mat, not the one it passed.
            out.release();
        }
        out = imgRgba.clone();

        // If the face state is not ready or a render is already running, the result is an
        // uncoloured clone.
        if (FaceState.getInstance().isReady() && !rendering) {
            rendering = true;
            if (!out.empty() && !skipEffect) {
                if (!useManualLandmarks) {
                    TalmeniaApp.getMakeupEngine().applyLipColor(out.getNativeObjAddr(), colorBytes, softness, opacity, useMask);
                } else {
                    FaceDetectionResult[] detectList = new FaceDetectionResult[]{detector};
                    // A one-element array with count 1, so only the manually placed face is
                    // coloured.
                    TalmeniaApp.getMakeupEngine().applyLipColorToFaces(out.getNativeObjAddr(), colorBytes, softness, opacity, useMask, detectList, 1);
                }
            }
            rendering = false;
        }

        return out;
    }
}
