/*
 * Recolours the irises through the makeup engine using a pattern image, an alpha mask, a colour
 * and a softness value. setSource marks a bitmap as present and creates a fresh
 * FaceDetectionResult. setPoints can overwrite that result's landmarks and pupils, and setEnabled
 * chooses whether processMat passes it to the engine or calls the overload without face data.
 * setPattern loads the pattern image and mask from assets, while setColor, applyFloat, setPoints
 * and clearPattern change state and call dispatchRect(null). processMat renders on a fresh clone
 * of the source and guards the engine call with a processing flag that makes most setters skip.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect;

import util.log.Logger;

import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.TalmeniaApp;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.OpenCvTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;
import torvidex.perfect.beauty.camera.face.makeover.editor.effect.eye.callback.FaceCallback;
import torvidex.perfect.beauty.camera.face.makeover.editor.effect.eye.callback.FloatCallback;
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

import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;

public class EyeColorEffect extends OpenCvTool implements FaceCallback, FloatCallback {

    /**
     * -1 until a colour is chosen; converted with BitmapUtils.getColorBytes on each render.
     */
    public int color = -1;
    private float softness = 0.3F;
    /**
     * Stays 0 in this class, so the engine always receives 1.0 for that argument.
     */
    private float offset2 = 0;
    private boolean hasBitmap = false;
    private boolean processing = false;
    private boolean patternCleared = false;
    /**
     * Set by setEnabled; when true, processMat passes detector, as filled by setPoints, to the
     * engine.
     */
    private boolean useManualLandmarks = false;
    private List<Mat> sourceMats = new ArrayList(4);
    private List<Mat> maskMats = new ArrayList(4);
    private Mat image;
    private Mat mask;
    private FaceDetectionResult detector;
    private Context context;

    public EyeColorEffect(Context context, SeekBarPanel panel) {
        toolType = ToolType.EYE_COLOR;
        release();
        this.context = context;
    }

    @Override
    public void setEnabled(boolean enabled) {
        useManualLandmarks = enabled;
    }

    @Override
    public void setSource(Bitmap bitmap) throws OutOfMemoryError {
        super.setSource(bitmap);
        hasBitmap = true;
        // Each new source gets a reset detection result, dropping points set for the previous
        // image.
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

    /**
     * Blocks drawing until the next pattern loads, since setPattern clears the flag.
     */
    public void clearPattern() {
        if (processing)
            return;
        if (!hasBitmap)
            return;
        patternCleared = true;
        dispatchRect(null);
    }

    @Override
    public void setPoints(PointF[] points) {
        if (processing)
            return;
        if (!hasBitmap)
            return;
        // points must hold at least 70 entries: 68 landmarks, then two pupils. detector exists
        // here because hasBitmap is only set after setSource creates it.
        int index;
        for(index = 0; index < 68; ++index) {
            PointF[] landmarks = detector.faceInfo.lands;
            landmarks[index].x = points[index].x;
            landmarks[index].y = points[index].y;
        }
        // the two points after the 68 face landmarks go to the pupil entries
        for(index = 68; index < 70; ++index) {
            FaceDetectionResult.PupilParam[] pupils = detector.faceInfo.pupils;
            // Pupil coordinates are truncated to int, so 12.7 becomes 12.
            pupils[index - 68].x = (int)points[index].x;
            pupils[index - 68].y = (int)points[index].y;
        }
        dispatchRect(null);
    }

    public void setColor(int color, boolean redraw) {
        // An unchanged colour returns before anything else, even when redraw is true.
        if (this.color == color)
            return;
        this.color = color;
        if (!hasBitmap)
            return;
        if (processing)
            return;
        // With redraw false, the colour is stored and shows up on the next render.
        if (redraw)
            dispatchRect(null);
    }

    public void setPattern(PatternInfo pattern) {
        if (processing)
            return;
        // Cleared before loading so a pattern picked after clearPattern can be drawn again.
        patternCleared = false;
        ArrayList<MaskInfo> maskInfos = pattern.getMaskInfoList();
        AssetManager assets = context.getAssets();
        MaskInfo maskInfo = maskInfos.get(0);
        try {
            // The pattern image is read from the asset named by getIconUrl and the mask from the
            // one named by getDescription, both under talmenia/.
            InputStream stream = assets.open("talmenia/" + maskInfo.getIconUrl());
            Bitmap imageBitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            if (image != null) {
                image.release();
                image = null;
            }
            image = new Mat(imageBitmap.getHeight(), imageBitmap.getWidth(), org.opencv.core.CvType.CV_8UC4);
            Utils.bitmapToMat(imageBitmap, image, false);
            // The previous pattern's channels and mask are released first.
            for (Mat channel : sourceMats) channel.release();
            Core.split(image, sourceMats);
            stream = assets.open("talmenia/" + maskInfo.getDescription());
            Bitmap maskBitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            if (mask != null) mask.release();
            for (Mat channel : maskMats) channel.release();
            mask = new Mat(maskBitmap.getHeight(), maskBitmap.getWidth(), org.opencv.core.CvType.CV_8UC4);
            Utils.bitmapToMat(maskBitmap, mask, false);
            Core.split(mask, maskMats);
        } catch (Exception e) {
            // A failed load is only logged; the render still runs, and processMat's checks skip
            // drawing if the mask never split into four planes.
            Logger.error(e);
        }
        // Without a source bitmap the pattern is kept but no render is requested.
        if (!hasBitmap)
            return;
        dispatchRect(null);
    }

    @Override
    public FaceState.LandmarkRegion getParam() {
        // Tells callers that this tool works on the pupil landmark region.
        return FaceState.LandmarkRegion.LAND_PUPIL;
    }

    @Override
    public void applyFloat(float value) {
        // Equal values return early; otherwise the new softness is stored before the hasBitmap and
        // processing checks, so a skipped redraw still keeps it.
        if (softness == value)
            return;
        softness = value;
        if (!hasBitmap)
            return;
        if (processing)
            return;
        dispatchRect(null);
    }

    @Override
    public Mat processMat(Mat source, Mat result, org.opencv.core.Rect area) {
        // Before setSource the incoming result is returned unchanged and not released.
        if (!hasBitmap)
            return result;
        byte[] colorBytes = BitmapUtils.getColorBytes(color);
        if (result != null)
            result.release();
        // The old result is released and replaced by a fresh clone, so each render starts from the
        // unedited source.
        result = source.clone();
        if (FaceState.getInstance().isReady() && !processing) {
            processing = true;
            // The mask needs all four channels because only channel 3 is passed on; patternCleared skips
            // drawing but still returns a clean clone, as does a render before any pattern loaded.
            if (!result.empty() && image != null && !image.empty() && maskMats.size() == 4 && !maskMats.get(3).empty() && !patternCleared) {
                if (!useManualLandmarks) {
                    // The whole four-channel image Mat is passed, along with the mask's alpha
                    // plane and 1.0 from offset2 + 1.0F.
                    TalmeniaApp.getMakeupEngine().applyEyeColor(result.getNativeObjAddr(), image.getNativeObjAddr(), maskMats.get(3).getNativeObjAddr(), colorBytes, offset2 + 1.0F, softness);
                } else {
                    // Manual mode wraps the one detector in an array and passes a face count of 1.
                    FaceDetectionResult[] faces = new FaceDetectionResult[]{detector};
                    TalmeniaApp.getMakeupEngine().applyEyeColor(result.getNativeObjAddr(), image.getNativeObjAddr(), maskMats.get(3).getNativeObjAddr(), colorBytes, offset2 + 1.0F, softness, faces, 1);
                }
            }
            processing = false;
        }
        return result;
    }
}
