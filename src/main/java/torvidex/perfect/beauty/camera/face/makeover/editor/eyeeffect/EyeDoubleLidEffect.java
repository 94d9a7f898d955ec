/*
 * Draws double eyelid lines through the makeup engine from up to two mask images, tinted with a
 * colour and scaled by an intensity value. setPattern loads each mask from assets, keeps its alpha
 * plane and fills one MakeupParams entry with that plane's native address, its size and four
 * points from the mask info. applyInt, applyFloat, setPoints and clearPattern change state and
 * call dispatchRect(null). processMat clones the source and passes the eyes array and count to the
 * engine, adding the detector from setPoints when setEnabled has turned manual landmarks on. A
 * processing flag around the engine call makes those setters skip while a render runs.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect;

import util.log.Logger;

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

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;

public class EyeDoubleLidEffect extends OpenCvTool implements FaceCallback, FloatCallback, IntCallback {

    /**
     * Colour passed to the engine as bytes through getColorBytes.
     */
    public int color = 0;
    public float intensity = 0.5F;
    /**
     * Two entries allocated in the constructor and reused for every pattern: index 0 for the first
     * mask, index 1 for the second.
     */
    public MakeupParams[] eyes;
    /**
     * Number of filled eyes entries handed to the engine; 0 before any pattern.
     */
    private int count = 0;
    private boolean hasBitmap = false;
    private boolean processing = false;
    private boolean patternCleared = false;
    private boolean useManualLandmarks = false;
    private List<Mat> sourceMats = new ArrayList(4);
    private List<Mat> maskMats = new ArrayList(4);
    private FaceDetectionResult detector;
    private Context context;

    public EyeDoubleLidEffect(Context context, SeekBarPanel panel) {
        toolType = ToolType.EYE_DOUBLE_LID;
        release();
        this.context = context;
        eyes = new MakeupParams[2];
        for (int i = 0; i < 2; i++)
            eyes[i] = new MakeupParams();
    }

    @Override
    public void applyInt(int color) {
        // Unlike the brow tool there is no equality check, so the same colour still triggers a
        // redraw.
        this.color = color;
        if (!hasBitmap)
            return;
        if (processing)
            return;
        dispatchRect(null);
    }

    @Override
    public void setSource(Bitmap bitmap) throws OutOfMemoryError {
        super.setSource(bitmap);
        hasBitmap = true;
        detector = new FaceDetectionResult();
        detector.reset();
    }

    @Override
    public void setTarget(Bitmap bitmap) {

    }

    Rect region = new Rect();

    @Override
    public Rect getBounds() {
        return region;
    }

    @Override
    public void release() {
        region.setEmpty();
    }


    /**
     * Stops drawing until the next setPattern, which clears patternCleared.
     */
    public void clearPattern() {
        if (processing)
            return;
        // Unlike EyeColorEffect there is no hasBitmap check, so the flag is set and dispatch runs
        // even without a source bitmap.
        patternCleared = true;
        dispatchRect(null);
    }

    @Override
    public void setEnabled(boolean enabled) {
        useManualLandmarks = enabled;
    }

    @Override
    public FaceState.LandmarkRegion getParam() {
        return FaceState.LandmarkRegion.LAND_EYE;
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
    public void setPoints(PointF[] points) {
        if (processing)
            return;
        if (!hasBitmap)
            return;
        // Only the 68 face landmarks are copied, so points needs at least 68 entries and the pupil
        // entries are not touched. hasBitmap guarantees detector exists.
        for (int index = 0; index < 68; ++index) {
            PointF[] landmarks = detector.faceInfo.lands;
            landmarks[index].x = points[index].x;
            landmarks[index].y = points[index].y;
        }
        dispatchRect(null);
    }

    public void setPattern(PatternInfo pattern) {
        if (processing)
            return;
        patternCleared = false;
        ArrayList<MaskInfo> maskInfos = pattern.getMaskInfoList();
        AssetManager assets = context.getAssets();
        MaskInfo firstInfo = maskInfos.get(0);
        // The second mask loads when the list has two or more entries; a longer list loads just
        // the first two and counts two.
        count = Math.min(maskInfos.size(), 2);
        // With one mask info, count is 1 and eyes[1] keeps whatever an earlier pattern left there.
        // An empty list throws at get(0) before count is set.
        try {
            InputStream stream = assets.open("talmenia/" + firstInfo.getDescription());
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            Mat mat = new Mat(bitmap.getHeight(), bitmap.getWidth(), org.opencv.core.CvType.CV_8UC4);
            Utils.bitmapToMat(bitmap, mat, false);
            // Split copies the data into separate planes that outlive the released four-channel
            // mat, so the handle taken from index 3, the alpha plane, stays valid for processMat.
            Core.split(mat, sourceMats);
            eyes[0].handle = sourceMats.get(3).getNativeObjAddr();
            // type and level carry the mask's width and height in pixels.
            eyes[0].type = mat.width();
            eyes[0].level = mat.height();
            // The mapping is: startPoint takes getEndPoint, endPoint takes getSizePoint,
            // controlPoint takes getCenterPoint and anchorPoint takes getStartPoint.
            eyes[0].startPoint.x = firstInfo.getEndPoint().x;
            eyes[0].startPoint.y = firstInfo.getEndPoint().y;
            eyes[0].endPoint.x = firstInfo.getSizePoint().x;
            eyes[0].endPoint.y = firstInfo.getSizePoint().y;
            eyes[0].controlPoint.x = firstInfo.getCenterPoint().x;
            eyes[0].controlPoint.y = firstInfo.getCenterPoint().y;
            eyes[0].anchorPoint.x = firstInfo.getStartPoint().x;
            eyes[0].anchorPoint.y = firstInfo.getStartPoint().y;
            // flags is 0 for the first mask and 1 for the second.
            eyes[0].flags = 0;
            mat.release();
        } catch (Exception e) {
            // A failed first load is only logged and count stays as set above, so eyes[0] keeps
            // its previous contents for the next render.
            Logger.error(e);
        }
        if (count == 2) {
            MaskInfo secondInfo = maskInfos.get(1);
            try {
                InputStream stream = assets.open("talmenia/" + secondInfo.getDescription());
                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
                Mat mat = new Mat(bitmap.getHeight(), bitmap.getWidth(), org.opencv.core.CvType.CV_8UC4);
                Utils.bitmapToMat(bitmap, mat, false);
                // The second mask's planes go to maskMats, keeping the first mask's alpha plane in
                // sourceMats alive.
                Core.split(mat, maskMats);
                eyes[1].handle = maskMats.get(3).getNativeObjAddr();
                eyes[1].type = mat.width();
                eyes[1].level = mat.height();
                eyes[1].startPoint.x = secondInfo.getEndPoint().x;
                eyes[1].startPoint.y = secondInfo.getEndPoint().y;
                eyes[1].endPoint.x = secondInfo.getSizePoint().x;
                eyes[1].endPoint.y = secondInfo.getSizePoint().y;
                eyes[1].controlPoint.x = secondInfo.getCenterPoint().x;
                eyes[1].controlPoint.y = secondInfo.getCenterPoint().y;
                eyes[1].anchorPoint.x = secondInfo.getStartPoint().x;
                eyes[1].anchorPoint.y = secondInfo.getStartPoint().y;
                eyes[1].flags = 1;
                mat.release();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        // Without a source bitmap the masks stay loaded but no render is requested.
        if (!hasBitmap)
            return;
        dispatchRect(null);
    }

    @Override
    public void applyFloat(float value) {
        // Stored with no equality check, before the hasBitmap and processing guards.
        intensity = value;
        if (!hasBitmap)
            return;
        if (processing)
            return;
        dispatchRect(null);
    }


    @Override
    public Mat processMat(Mat source, Mat result, org.opencv.core.Rect area) {
        // Before setSource nothing is drawn and the incoming result is returned unchanged.
        if (!hasBitmap)
            return result;
        byte[] colorBytes = BitmapUtils.getColorBytes(color);
        if (result != null)
            result.release();
        result = source.clone();
        if (FaceState.getInstance().isReady() && !processing) {
            processing = true;
            // patternCleared skips the engine but still returns the clean clone. Before any
            // setPattern, count is 0 and the engine is called with that count.
            if (!result.empty() && !patternCleared) {
                if (!useManualLandmarks)
                    TalmeniaApp.getMakeupEngine().applyDoubleLid(result.getNativeObjAddr(), eyes, count, colorBytes, intensity);
                else {
                    // Manual mode wraps the one detector in an array with a face count of 1.
                    FaceDetectionResult[] faces = new FaceDetectionResult[]{detector};
                    TalmeniaApp.getMakeupEngine().applyDoubleLid(result.getNativeObjAddr(), eyes, count, colorBytes, intensity, faces, 1);
                }
            }
            processing = false;
        }
        return result;
    }
}
