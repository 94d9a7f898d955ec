/*
 * Brightens the eyes of the current image through the makeup engine's native eye-brighten call,
 * driven by a single strength value. setStrength stores the value and calls dispatchRect(null).
 * processMat then clones the source Mat and lets the engine edit the clone in place by its native
 * address. process copies the finished resultMat into a caller's bitmap. A processing flag set
 * around the engine call makes setStrength return early while a render runs.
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

public class EyeBrightenEffect extends OpenCvTool {

    /**
     * Passed unchanged to the engine; setStrength does not clamp it.
     */
    public float strength = 0.7f;
    /**
     * Until setSource or setStrength sets this, processMat hands back the incoming preview Mat
     * untouched.
     */
    private boolean needsRedraw = false;
    private boolean processing = false;

    public EyeBrightenEffect(Context context, SeekBarPanel panel) {
        toolType = ToolType.EYE_BRIGHTEN;
        release();
    }

    public void setStrength(float strength) {
        // While processMat is inside the engine call the new value is dropped, not queued, so the
        // caller must set it again.
        if (processing)
            return;
        this.strength = strength;
        needsRedraw = true;
        dispatchRect(null);
    }

    @Override
    public void setSource(Bitmap bitmap) throws OutOfMemoryError {
        super.setSource(bitmap);
        needsRedraw = true;
    }

    @Override
    public void setTarget(Bitmap bitmap) {

    }

    Rect region = new Rect();

    @Override
    public Rect getBounds() {
        // Returns the field itself, not a copy; the constructor's call to release() leaves it as
        // an empty rectangle.
        return region;
    }

    @Override
    public void release() {
        region.setEmpty();
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        if (!bitmap.isMutable()) {
            throw new InvalidParameterException("Destination bitmap must be mutable.");
        } else if (bitmap.getWidth() == sourceBitmap.getWidth() && bitmap.getHeight() == sourceBitmap.getHeight() && bitmap.getConfig().equals(sourceBitmap.getConfig())) {
            if (sourceBitmap == null) {
                throw new IllegalStateException("Tool not initialized");
            } else {
                if (bitmap.getWidth() != resultMat.cols() || bitmap.getHeight() != resultMat.rows()) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, resultMat.cols(), resultMat.rows(), false);
                }

                Utils.matToBitmap(resultMat, bitmap);
                return bitmap;
            }
        } else {
            throw new InvalidParameterException("Destination bitmap must have same size and type as source bitmap.");
        }
    }

    @Override
    public Bitmap createPreview(Rect rect) {
        return null;
    }

    @Override
    public Mat processMat(Mat src, Mat preview, org.opencv.core.Rect area) {
        if (!needsRedraw)
            return preview;
        if (preview != null)
            preview.release();
        preview = src.clone();
        if (FaceState.getInstance().isReady() && !processing) {
            processing = true;
            if (!preview.empty())
                TalmeniaApp.getMakeupEngine().applyEyeBrighten(preview.getNativeObjAddr(), strength);
            processing = false;
        }
        return preview;
    }
}
