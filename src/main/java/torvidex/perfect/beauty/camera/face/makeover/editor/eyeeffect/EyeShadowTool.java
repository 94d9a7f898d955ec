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
import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Eye-shadow tool: loads one or two mask images for a pattern and has the makeup engine blend them
 * onto a clone of the source Mat, using the colour, strength and, with manual landmarks on, the
 * landmarks set through setPoints.
 */
public class EyeShadowTool
        extends OpenCvTool
        implements FaceCallback, FloatCallback, IntCallback
{
    private Context context;
    /**
     * Colour passed to the engine as bytes; stays -1 until applyInt sets it.
     */
    public int color = -1;

    /**
     * Number of masks loaded from the current pattern, passed to the engine; only 1 or 2 fill
     * masks, so a pattern with more masks loads just the first two and counts two.
     */
    int maskCount = 0;

    private List<Mat> firstMats;
    private List<Mat> secondMats;

    public float strength = 0.5f;
    private boolean ready = false;
    private boolean processing = false;
    /**
     * Set by clearPattern and cleared by setPattern; while set, processMat draws no shadow, so
     * clearPattern shows the unmodified image.
     */
    private boolean patternCleared = false;
    /**
     * Chooses the engine overload: when true, the landmarks copied in setPoints go with the call.
     */
    private boolean useManualLandmarks = false;
    private FaceDetectionResult faceDetection;

    /**
     * Always two entries, one per mask slot; only the first maskCount are filled by setPattern.
     */
    public MakeupParams[] masks;
    Rect bounds = new Rect();

    public EyeShadowTool (Context c, SeekBarPanel seekBarPanel) {
        toolType = ToolType.EYE_SHADOW;

        firstMats = new ArrayList<>(4);
        secondMats = new ArrayList<>(4);
        // Only clears bounds, so it is safe to call before context and masks are set.
        release();

        context = c;
        masks = new MakeupParams[2];
        for (int i = 0 ; i < 2; i++) {
            masks[i] = new MakeupParams();
        }
    }

    @Override
    public void applyInt(int value) {
        color = value;
        if (!ready) {
            return;
        }
        if (processing) {
            return;
        }
        // The colour is stored even when not ready or busy, so the next render still picks it up.
        dispatchRect(null);
    }

    @Override
    public void setSource(Bitmap bitmap) throws OutOfMemoryError {
        super.setSource(bitmap);

        // Rendering is enabled only once a source exists; the detection result is recreated with
        // each new source, dropping earlier landmarks.
        ready = true;
        faceDetection = new FaceDetectionResult();
        faceDetection.reset();
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }
    @Override
    public void release() {
        bounds.setEmpty();
    }

    public void clearPattern() {
        if (processing) {
            return;
        }
        if (!ready) {
            return;
        }

        // Marks the next render to skip the engine call and return the plain clone.
        patternCleared = true;
        dispatchRect(null);
    }
    @Override
    public void setEnabled(boolean checked) {
        useManualLandmarks = checked;
    }

    @Override
    public FaceState.LandmarkRegion getParam() {
        return FaceState.LandmarkRegion.LAND_EYE;
    }
    @Override
    public void setPoints(PointF[] points) {
        if (processing) {
            return;
        }
        if (!ready) {
            return;
        }
        // copy the facial landmarks into the detection result
        int count = 68;
        for (int i =0 ; i< count ; i++) {
            faceDetection.faceInfo.lands[i].x = points[i].x;
            faceDetection.faceInfo.lands[i].y = points[i].y;
        }

        dispatchRect(null);
    }

    public void setPattern(PatternInfo patternInfo) {
        if (processing) return;

        // Choosing a pattern undoes clearPattern so the new masks are drawn.
        patternCleared = false;
        ArrayList<MaskInfo> maskInfos = patternInfo.getMaskInfoList();
        MaskInfo maskInfo = null;
        MaskInfo maskInfo2 = null;
        AssetManager assetManager = context.getAssets();
        // An empty mask list throws here, before the try, so it is not caught.
        maskInfo = maskInfos.get(0);
        maskCount = Math.min(maskInfos.size(), 2);

        try {
            String filename = maskInfo.getDescription();
            InputStream inputStream = assetManager.open("talmenia/" + filename);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            Mat mat = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC4);
            Utils.bitmapToMat(bitmap, mat, false);
            // Splitting the decoded mask puts its channels into firstMats; index 3 is the fourth
            // channel, whose handle goes to the engine.
            Core.split(mat, firstMats);
            masks[0].handle = firstMats.get(3).getNativeObjAddr();

            // Mask start and end points are swapped with each other on copy, and size becomes
            // endPoint while centre becomes controlPoint; keep this mapping in step with what the
            // engine expects.
            masks[0].type = mat.width();
            masks[0].level = mat.height();

            masks[0].startPoint.x = maskInfo.getEndPoint().x;
            masks[0].startPoint.y = maskInfo.getEndPoint().y;

            masks[0].endPoint.x = maskInfo.getSizePoint().x;
            masks[0].endPoint.y = maskInfo.getSizePoint().y;

            masks[0].controlPoint.x = maskInfo.getCenterPoint().x;
            masks[0].controlPoint.y = maskInfo.getCenterPoint().y;

            masks[0].anchorPoint.x = maskInfo.getStartPoint().x;
            masks[0].anchorPoint.y = maskInfo.getStartPoint().y;

            masks[0].flags = 0;
            // Only the combined Mat is released; the split channels stay in firstMats so the
            // handle sent to the engine stays valid.
            mat.release();
        } catch (Exception e) {
            Logger.error(e);
        }

        if (maskCount == 2) {
            maskInfo2 = maskInfos.get(1);

            try {
                String filename = maskInfo2.getDescription();
                InputStream inputStream = assetManager.open("talmenia/" + filename);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                Mat mat = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC4);
                Utils.bitmapToMat(bitmap, mat, false);
                Core.split(mat, secondMats);
                masks[1].handle = secondMats.get(3).getNativeObjAddr();

                masks[1].type = mat.width();
                masks[1].level = mat.height();

                masks[1].startPoint.x = maskInfo2.getEndPoint().x;
                masks[1].startPoint.y = maskInfo2.getEndPoint().y;

                masks[1].endPoint.x = maskInfo2.getSizePoint().x;
                masks[1].endPoint.y = maskInfo2.getSizePoint().y;

                masks[1].controlPoint.x = maskInfo2.getCenterPoint().x;
                masks[1].controlPoint.y = maskInfo2.getCenterPoint().y;

                masks[1].anchorPoint.x = maskInfo2.getStartPoint().x;
                masks[1].anchorPoint.y = maskInfo2.getStartPoint().y;

                // flags tells the engine which slot this is: 0 for the first mask, 1 for the
                // second.
                masks[1].flags = 1;
                mat.release();
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        // Masks can be loaded before a source is set, but a render is only requested once the tool
        // is ready.
        if (!ready) return;
        dispatchRect(null);
    }

    @Override
    public void applyFloat(float value) {
        strength = value;
        if (!ready) {
            return;
        }
        if (processing) {
            return;
        }
        dispatchRect(null);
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

        // If resultMat differs in size, a scaled copy is returned instead of the given bitmap, so
        // callers must use the return value.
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
    public Mat processMat(Mat src, Mat dst, org.opencv.core.Rect roi) {
        if (!ready) {
            return dst;
        }

        byte[] colorBytes = BitmapUtils.getColorBytes(color);
        if (dst != null) {
            // dst is released and a new Mat is returned, so the caller must use the return value,
            // not dst.
            dst.release();
        }

        Mat mat = src.clone();
        // If faces are not ready or a render is already running, the unmodified clone is returned.
        if (FaceState.getInstance().isReady() && !processing) {
            processing = true;
            // An empty clone is returned unchanged.
            if (!mat.empty()) {

                if (!patternCleared) {
                    if (!useManualLandmarks) {
                        TalmeniaApp.getMakeupEngine().applyEyeShadow(mat.getNativeObjAddr(), masks, maskCount, colorBytes, strength);
                    } else {
                        FaceDetectionResult[] pointValues = new FaceDetectionResult[1];
                        pointValues[0] = faceDetection;
                        TalmeniaApp.getMakeupEngine().applyEyeShadow(mat.getNativeObjAddr(), masks, maskCount, colorBytes, strength, pointValues, 1);
                    }
                }
            }
            // Cleared without a finally, so an exception from the engine would leave processing
            // true and block all later updates.
            processing = false;
        }

        return mat;
    }
}
