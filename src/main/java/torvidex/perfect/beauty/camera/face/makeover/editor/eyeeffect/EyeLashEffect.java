/*
 * Renders eyelash masks onto a face image by handing up to two alpha masks, a colour and a
 * strength to the makeup engine. setPattern loads mask images from assets into the two
 * MakeupParams slots, applyInt and applyFloat store colour and strength, and setPoints copies
 * landmarks for manual mode; each of these calls dispatchRect(null) so that processMat renders
 * again. processMat works on a clone of the source and uses either engine-side detection or the
 * stored detector result, depending on setEnabled. The busy flag is shared by all of them: while a
 * render runs, setters either skip entirely or only store their value. Nothing renders before
 * setSource, which also creates the detector result that setPoints writes into.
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
 * Applies eyelash masks through the makeup engine. Each of the two MakeupParams slots holds one
 * mask, and maskCount tells the engine how many slots are filled.
 */
public class EyeLashEffect extends OpenCvTool implements FaceCallback, FloatCallback, IntCallback {

    /**
     * Returned by getBounds and emptied by release; no other shown code writes it.
     */
    Rect bounds;
    /**
     * Both slots are created in the constructor, so setPattern can write their fields without null
     * checks.
     */
    public MakeupParams[] masks;
    /**
     * Default strength until applyFloat replaces it; passed unchanged to the engine on each
     * render.
     */
    public float strength = 0.7f;
    public int color = -1;
    private Context context;
    /**
     * Stays 0 until setPattern sets it to the list size capped at 2, and is passed to the engine
     * as the number of filled slots.
     */
    private int maskCount = 0;
    /**
     * Set by setSource and not cleared anywhere here, so it gates every render and re-render
     * request.
     */
    private boolean hasBitmap = false;
    private boolean patternCleared= false;
    private boolean busy= false;
    /**
     * Set through setEnabled; true routes processMat to applyEyeLashForFaces with the landmarks
     * stored by setPoints.
     */
    private boolean useManualLandmarks= false;

    /**
     * Holds the split channels of the first mask. masks[0].handle points at the native Mat of the
     * fourth entry, so this list keeps that Mat referenced after the decoded mask is released.
     */
    private List<Mat> layersLeft = new ArrayList<>(4);
    private List<Mat> layersRight = new ArrayList<>(4);


    /**
     * Null until setSource creates it; setPoints writes its 68 landmark coordinates.
     */
    private FaceDetectionResult faceDetector;

    public EyeLashEffect(Context context, SeekBarPanel seekBarPanel) {
        // bounds must exist before release() runs, because release calls setEmpty on it.
        this.bounds = new Rect();
        this.toolType = ToolType.EYE_LASH;
        release();
        this.context = context;
        this.masks = new MakeupParams[2];
        int i = 0;
        while (i < 2) {
            this.masks[i] = new MakeupParams();
            i++;
        }
    }

    /**
     * The colour is always stored. A re-render is triggered only when no render is running
     * and setSource has been called.
     */
    @Override
    public void applyInt(int color) {
        this.color = color;
        if (!this.busy) {
            if (!this.hasBitmap) {
                return;
            }
            // Requests a re-render with the new colour.
            dispatchRect(null);
        }
    }

    @Override
    public void setSource(Bitmap bitmap) throws OutOfMemoryError {
        super.setSource(bitmap);
        this.hasBitmap = true;

        // A fresh result on every setSource, so landmarks copied for an earlier image are dropped
        // and setPoints must run again.
        this.faceDetector = new FaceDetectionResult();
        this.faceDetector.reset();

    }

    @Override
    public Bitmap createPreview(Rect rect) {
        return null;
    }

    @Override
    public Mat processMat(Mat src, Mat dst, org.opencv.core.Rect r) {
        if (!this.hasBitmap) {
            return dst;
        }
        // The colour stays -1 until applyInt is called, and it is converted to bytes again on
        // every render.
        byte[] colorBytes = BitmapUtils.getColorBytes(this.color);
        // The incoming dst is released and replaced by a clone of src, so the engine draws on a
        // copy and src is never modified; when the engine is skipped the plain clone is returned.
        if (dst != null) {
            dst.release();
        }
        dst = src.clone();
        // busy keeps overlapping renders from running the engine at the same time
        if (FaceState.getInstance().isReady() && !this.busy) {
            this.busy = true;
            // While patternCleared is set, the engine is skipped and the untouched source shows.
            // setPattern clears the flag.
            if (!dst.empty() && !this.patternCleared) {
                if (!this.useManualLandmarks) {
                    TalmeniaApp.getMakeupEngine().applyEyeLash(dst.getNativeObjAddr(), this.masks, this.maskCount, colorBytes, this.strength);
                } else {
                    // With manual landmarks the engine gets one detector result and a count of 1.
                    FaceDetectionResult[] fdArray = {this.faceDetector};
                    TalmeniaApp.getMakeupEngine().applyEyeLashForFaces(dst.getNativeObjAddr(), this.masks, this.maskCount, colorBytes, this.strength, fdArray, 1);
                }
            }
            // Cleared on the same call that set it, so setters are blocked only while the engine
            // call runs.
            this.busy = false;
        }
        return dst;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        // The destination must be mutable and match the source in width, height and config before
        // resultMat is copied into it.
        if (!bitmap.isMutable()) {
            throw new InvalidParameterException("Destination bitmap must be mutable.");
        } else if (bitmap.getWidth() != this.sourceBitmap.getWidth() || bitmap.getHeight() != this.sourceBitmap.getHeight() || !bitmap.getConfig().equals(this.sourceBitmap.getConfig())) {
            throw new InvalidParameterException("Destination bitmap must have same size and type as source bitmap.");
        } else if (this.sourceBitmap == null) {
            throw new IllegalStateException("Tool not initialized");

        } else {
            // If resultMat differs in size, a new scaled bitmap is created and filled instead of
            // the one passed in, so callers must use the returned bitmap.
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
        // Only the bounds are reset; masks, layers and the detector result are kept.
        this.bounds.setEmpty();
    }

    @Override
    public void setTarget(Bitmap source) {
    }

    public void clearPattern() {
        // Ignored while a render runs; before setSource it neither sets the flag nor re-renders.
        if (this.busy) {
            return;
        }
        if (this.hasBitmap) {
            this.patternCleared = true;
            dispatchRect(null);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // true selects the manual-landmark engine call in processMat.
        this.useManualLandmarks = enabled;
    }

    @Override
    public FaceState.LandmarkRegion getParam() {
        return FaceState.LandmarkRegion.LAND_EYE;
    }

    @Override
    public void setPoints(PointF[] points) {
        // points must hold at least 68 entries; a shorter array throws
        // ArrayIndexOutOfBoundsException partway through the copy. The call is dropped entirely
        // while busy.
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
     * The mask list must not be empty. A list of two or more loads the second mask (a longer list
     * loads just the first two). A load failure is logged, and that slot keeps its previous values.
     */
    public void setPattern(PatternInfo patternInfo) {
        // While busy the whole call is dropped, so the new pattern is not stored.
        if (!this.busy) {
            // Cleared first so the next render runs the engine again after clearPattern.
            this.patternCleared = false;
            ArrayList<MaskInfo> list = patternInfo.getMaskInfoList();
            AssetManager assetManager = this.context.getAssets();
            Bitmap bitmap;
            Mat originalmat;

            MaskInfo maskInfo = list.get(0);
            // Set before loading, so a failed load still leaves the count in place. For example, a
            // list of 3 gives 2, and a list of 1 gives 1, leaving slot 1 with old data that the
            // engine is told to ignore.
            this.maskCount = Math.min(list.size(), 2);
            try {
                // Mask images are read from the app's "talmenia/" asset folder, with the file name
                // taken from the description.
                InputStream stream = assetManager.open("talmenia/" + maskInfo.getDescription());
                // decodeStream returns null for data it cannot decode; the following getHeight
                // then throws and the catch below logs it.
                bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
                originalmat = new Mat(bitmap.getHeight(), bitmap.getWidth(), org.opencv.core.CvType.CV_8UC4);
                // The false argument keeps the colour channels premultiplied by alpha.
                Utils.bitmapToMat(bitmap, originalmat, false);

                // the fourth channel of the mask is handed to the engine
                Core.split(originalmat, this.layersLeft);

                // type carries the mask width and level its height, next to the native address of
                // the alpha Mat.
                this.masks[0].handle = this.layersLeft.get(3).getNativeObjAddr();
                this.masks[0].type = originalmat.width();
                this.masks[0].level = originalmat.height();
                // The engine's startPoint is filled from the mask's end point, endPoint from its
                // size point, controlPoint from its centre point and anchorPoint from its start
                // point.
                this.masks[0].startPoint.x = maskInfo.getEndPoint().x;
                this.masks[0].startPoint.y = maskInfo.getEndPoint().y;
                this.masks[0].endPoint.x = maskInfo.getSizePoint().x;
                this.masks[0].endPoint.y = maskInfo.getSizePoint().y;
                this.masks[0].controlPoint.x = maskInfo.getCenterPoint().x;
                this.masks[0].controlPoint.y = maskInfo.getCenterPoint().y;
                this.masks[0].anchorPoint.x = maskInfo.getStartPoint().x;
                this.masks[0].anchorPoint.y = maskInfo.getStartPoint().y;
                // Slot 0 always gets flags 0 and slot 1 gets flags 1.
                this.masks[0].flags = 0;
                // Core.split produced separate single-channel Mats, so releasing the four-channel
                // Mat leaves the handle's Mat intact.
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
                    this.masks[1].flags = 1;
                    originalmat.release();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            // Masks load even before setSource, but no render is requested until then.
            if (!this.hasBitmap) {
                return;
            }
            dispatchRect(null);
        }
    }

    @Override
    public void applyFloat(float f) {
        // Stored on every call; a render is requested only after setSource and when the engine is
        // idle.
        this.strength = f;
        if (this.hasBitmap) {
            if (this.busy) {
                return;
            }
            dispatchRect(null);
        }
    }
}
