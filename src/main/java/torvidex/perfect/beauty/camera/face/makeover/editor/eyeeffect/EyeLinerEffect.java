/*
 * Renders eyeliner masks onto a face image through the makeup engine, with a colour, a strength
 * and up to two alpha masks loaded from assets. setPattern fills the two MakeupParams slots,
 * applyInt and applyFloat store colour and strength, and setPoints fills a detector result for
 * manual mode; each asks for a new render with dispatchRect(null). processMat clones the source
 * and runs either the automatic or the manual-landmark engine call on the clone. The shared busy
 * flag makes setters drop or defer their work while the engine runs, and no rendering happens
 * before setSource.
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
import torvidex.perfect.beauty.camera.face.makeover.editor.util.model.MaskInfo;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.model.PatternInfo;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;

import com.talmenia.FaceDetectEngine.FaceDetectionResult;
import com.talmenia.MakeupEngine.MakeupParams;

import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import util.log.Logger;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;

/**
 * Applies eyeliner masks through the makeup engine. The two MakeupParams slots hold up to two
 * masks, and maskCount says how many are in use.
 */
public class EyeLinerEffect extends OpenCvTool implements FaceCallback, FloatCallback, IntCallback {

    /**
     * Only getBounds reads it and release empties it.
     */
    Rect bounds;
    /**
     * Default eyeliner strength until applyFloat sets a new one.
     */
    public float strength = 0.5f;
    private Context context;
    /**
     * Number of filled mask slots handed to the engine; 0 until setPattern runs.
     */
    private int maskCount = 0;
    private boolean hasBitmap = false;
    /**
     * While true, processMat returns the plain source clone. clearPattern sets it and setPattern
     * clears it.
     */
    private boolean patternCleared= false;
    /**
     * Set only for the duration of the engine call in processMat.
     */
    private boolean busy= false;
    private boolean useManualLandmarks= false;
    /**
     * Stored by applyInt and turned into bytes for the engine on each render.
     */
    private int color = -1;
    private MakeupParams[] masks;

    /**
     * Keeps the split channels of the first mask referenced, because masks[0].handle is the native
     * address of the fourth channel in this list.
     */
    private List<Mat> layersLeft = new ArrayList<>(4);
    private List<Mat> layersRight = new ArrayList<>(4);

    /**
     * Created in setSource; setPoints writes into it and the manual path passes it to the engine.
     */
    private FaceDetectionResult faceDetector;

    public EyeLinerEffect(Context context, SeekBarPanel seekBarPanel) {
        // Created before release(), which calls setEmpty on it.
        this.bounds = new Rect();
        this.toolType = ToolType.EYE_LINER;
        release();
        this.context = context;
        // Both slots are allocated up front so setPattern only has to fill their fields.
        this.masks = new MakeupParams[2];
        int i = 0;
        while (i < 2) {
            this.masks[i] = new MakeupParams();
            i++;
        }
    }

    /**
     * Stores the colour on every call. It re-renders only after setSource and when no render
     * is running.
     */
    @Override
    public void applyInt(int color) {
        this.color = color;
        if (!this.busy) {
            if (!this.hasBitmap) {
                return;
            }
            dispatchRect(null);
        }
    }

    @Override
    public void setSource(Bitmap bitmap) throws OutOfMemoryError {
        super.setSource(bitmap);
        this.hasBitmap = true;

        // Each new source gets a fresh, reset detector result, discarding landmarks set for the
        // previous image.
        this.faceDetector = new FaceDetectionResult();
        this.faceDetector.reset();

    }

    @Override
    public Bitmap createPreview(Rect rect) {
        // No preview bitmap is produced.
        return null;
    }

    @Override
    public Mat processMat(Mat src, Mat dst, org.opencv.core.Rect r) {
        if (!this.hasBitmap) {
            return dst;
        }
        // The colour is -1 until applyInt sets it.
        byte[] colorBytes = BitmapUtils.getColorBytes(this.color);
        // The old dst is released and a clone of src is drawn on, so src stays unchanged and a
        // skipped engine call returns an unmodified copy.
        if (dst != null) {
            dst.release();
        }
        dst = src.clone();
        // busy keeps overlapping renders from running the engine at the same time
        if (FaceState.getInstance().isReady() && !this.busy) {
            this.busy = true;
            if (!dst.empty() && !this.patternCleared) {
                if (!this.useManualLandmarks) {
                    TalmeniaApp.getMakeupEngine().applyEyeLiner(dst.getNativeObjAddr(), this.masks, this.maskCount, colorBytes, this.strength);
                } else {
                    // With manual landmarks the engine receives one detector result and a count of 1.
                    FaceDetectionResult[] fdArray = {this.faceDetector};
                    TalmeniaApp.getMakeupEngine().applyEyeLinerForFaces(dst.getNativeObjAddr(), this.masks, this.maskCount, colorBytes, this.strength, fdArray, 1);
                }
            }
            // Reset in the same call, so setters are blocked only during the engine run.
            this.busy = false;
        }
        return dst;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        // The checks run in this order: mutability, then that setSource has run, then size and
        // config.
        if (!bitmap.isMutable()) {
            throw new InvalidParameterException("Destination bitmap must be mutable.");
        } else if (this.sourceBitmap == null) {
            throw new IllegalStateException("Tool not initialized");

        } else if (bitmap.getWidth() != this.sourceBitmap.getWidth() || bitmap.getHeight() != this.sourceBitmap.getHeight() || !bitmap.getConfig().equals(this.sourceBitmap.getConfig())) {
            throw new InvalidParameterException("Destination bitmap must have same size and type as source bitmap.");
        } else {
            // When resultMat's size differs, a new scaled bitmap receives the pixels and is
            // returned in place of the argument.
            if (bitmap.getWidth() != this.resultMat.cols() || bitmap.getHeight() != this.resultMat.rows()) {
                bitmap = Bitmap.createScaledBitmap(bitmap, this.resultMat.cols(), this.resultMat.rows(), false);
            }
            Utils.matToBitmap(this.resultMat, bitmap);
        }
        return bitmap;
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }


    @Override
    public void release() {
        // Only the bounds are emptied; loaded masks and stored settings are kept.
        this.bounds.setEmpty();
    }

    @Override
    public void setTarget(Bitmap source) {
    }

    /**
     * Unlike the lash tool, this sets patternCleared even before setSource, so the liner stays hidden
     * until setPattern runs.
     */
    public void clearPattern() {
        if (this.busy) {
            return;
        }
        // The render request goes out even before setSource; processMat then returns dst unchanged
        // because hasBitmap is false.
        this.patternCleared = true;
        dispatchRect(null);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // true makes processMat call applyEyeLinerForFaces with the stored detector result.
        this.useManualLandmarks = enabled;
    }

    @Override
    public FaceState.LandmarkRegion getParam() {
        return FaceState.LandmarkRegion.LAND_EYE;
    }

    @Override
    public void setPoints(PointF[] points) {
        // Dropped while busy or before setSource. points needs at least 68 entries, or the copy
        // stops with ArrayIndexOutOfBoundsException.
        if (!this.busy) {
            if (!this.hasBitmap) {
                return;
            }
            // copies the 68 face landmarks into the detector result
            for (int i = 0; i < 68; i++) {
                this.faceDetector.faceInfo.lands[i].x = points[i].x;
                this.faceDetector.faceInfo.lands[i].y = points[i].y;
            }
            dispatchRect(null);
        }
    }

    /**
     * The list must not be empty. A second mask is loaded when the list has two or more entries (a
     * longer list loads just the first two). A load error is logged and leaves that slot unchanged.
     */
    public void setPattern(PatternInfo patternInfo) {
        if (!this.busy) {
            // Cleared first so rendering resumes after clearPattern.
            this.patternCleared = false;
            ArrayList<MaskInfo> list = patternInfo.getMaskInfoList();
            AssetManager assetManager = this.context.getAssets();
            Bitmap bitmap;
            Mat originalmat;
            // Outside the try, so an empty list throws instead of being logged.
            MaskInfo maskInfo = list.get(0);
            // Capped at 2 and set before any load; for example, 5 entries give 2.
            this.maskCount = Math.min(list.size(), 2);
            try {
                InputStream stream = assetManager.open("talmenia/" + maskInfo.getDescription());
                // A null result from decodeStream makes the next line throw, which the catch logs.
                bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
                originalmat = new Mat(bitmap.getHeight(), bitmap.getWidth(), org.opencv.core.CvType.CV_8UC4);
                // false keeps alpha premultiplied in the colour channels.
                Utils.bitmapToMat(bitmap, originalmat, false);

                // the fourth channel of the mask is handed to the engine
                Core.split(originalmat, this.layersLeft);

                // The engine gets the alpha channel's native address, with the width stored in
                // type and the height in level.
                this.masks[0].handle = this.layersLeft.get(3).getNativeObjAddr();
                this.masks[0].type = originalmat.width();
                this.masks[0].level = originalmat.height();
                // The point fields are swapped relative to their names: startPoint comes from the
                // end point, endPoint from the size point, controlPoint from the centre point and
                // anchorPoint from the start point.
                this.masks[0].startPoint.x = maskInfo.getEndPoint().x;
                this.masks[0].startPoint.y = maskInfo.getEndPoint().y;
                this.masks[0].endPoint.x = maskInfo.getSizePoint().x;
                this.masks[0].endPoint.y = maskInfo.getSizePoint().y;
                this.masks[0].controlPoint.x = maskInfo.getCenterPoint().x;
                this.masks[0].controlPoint.y = maskInfo.getCenterPoint().y;
                this.masks[0].anchorPoint.x = maskInfo.getStartPoint().x;
                this.masks[0].anchorPoint.y = maskInfo.getStartPoint().y;
                this.masks[0].flags = 0;
                // The split channels are separate Mats, so the handle in slot 0 stays valid after
                // this release.
                originalmat.release();
            } catch (Exception e) {
                Logger.error(e);
            }
            if (this.maskCount == 2) {
                MaskInfo maskinfo2 = list.get(1);
                try {
                    InputStream stream = assetManager.open("talmenia/" + maskinfo2.getDescription());
                    bitmap = BitmapFactory.decodeStream(stream);
                    stream.close();
                    originalmat = new Mat(bitmap.getHeight(), bitmap.getWidth(), org.opencv.core.CvType.CV_8UC4);
                    Utils.bitmapToMat(bitmap, originalmat, false);
                    // A separate list for slot 1 keeps the first mask's channels from being
                    // replaced.
                    Core.split(originalmat, this.layersRight);
                    this.masks[1].handle = this.layersRight.get(3).getNativeObjAddr();
                    this.masks[1].type = originalmat.width();
                    this.masks[1].level = originalmat.height();

                    this.masks[1].startPoint.x = maskinfo2.getEndPoint().x;
                    this.masks[1].startPoint.y = maskinfo2.getEndPoint().y;
                    this.masks[1].endPoint.x = maskinfo2.getSizePoint().x;
                    this.masks[1].endPoint.y = maskinfo2.getSizePoint().y;
                    this.masks[1].controlPoint.x = maskinfo2.getCenterPoint().x;
                    this.masks[1].controlPoint.y = maskinfo2.getCenterPoint().y;
                    this.masks[1].anchorPoint.x = maskinfo2.getStartPoint().x;
                    this.masks[1].anchorPoint.y = maskinfo2.getStartPoint().y;
                    // The second slot is marked with flags 1, the first with 0.
                    this.masks[1].flags = 1;
                    originalmat.release();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            // A pattern set before setSource is kept, and it renders once setSource and a later
            // request run.
            if (!this.hasBitmap) {
                return;
            }
            dispatchRect(null);
        }
    }

    @Override
    public void applyFloat(float f) {
        // Always stored; a render is requested only when a source exists and the engine is idle.
        this.strength = f;
        if (!this.hasBitmap) {
            return;
        }
        if (this.busy) {
            return;
        }
        dispatchRect(null);
    }
}
