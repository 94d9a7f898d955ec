/*
 * Draws an eyebrow pattern over the face through the makeup engine, tinted with a chosen colour
 * and shaped by intensity and smoothness values. setPattern loads a pattern image and a mask from
 * assets, splits each into channel Mats and copies three anchor points into a MakeupPoints object.
 * applyInt, setIntensity, setSmoothness and pause change state and call dispatchRect(null).
 * processMat draws only after setPattern has run, passing the alpha planes of pattern and mask
 * together with the anchor points. A processing flag around the engine call makes the setters skip
 * their redraw while a render runs.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect;

import util.log.Logger;

import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.TalmeniaApp;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.OpenCvTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;
import torvidex.perfect.beauty.camera.face.makeover.editor.effect.eye.callback.IntCallback;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.SeekBarPanel;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.BitmapUtils;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.model.MaskInfo;
import torvidex.perfect.beauty.camera.face.makeover.editor.util.model.PatternInfo;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.talmenia.MakeupEngine.MakeupPoints;

import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;

public class EyeBrowEffect extends OpenCvTool implements IntCallback {

    /**
     * -1 means no colour chosen yet; setPattern falls back to 0.
     */
    private int color = -1;
    private float intensity = 0.5F;
    private float smoothness = 0.75F;
    private boolean hasData = false;
    private boolean loaded = false;
    private boolean processing = false;
    private boolean paused = false;
    /**
     * Four channel planes of the pattern image after Core.split; only index 3, the alpha plane of
     * the RGBA Mat, reaches the engine.
     */
    private List<Mat> sourceMats = new ArrayList(4);
    private List<Mat> maskMats = new ArrayList(4);
    private Mat image;
    private Mat mask;
    private MakeupPoints landmarks;
    private Context context;

    public EyeBrowEffect(Context context, SeekBarPanel panel) {
        toolType = ToolType.EYE_BROW;
        release();
        this.context = context;
        landmarks = new MakeupPoints();
    }

    @Override
    public void applyInt(int color) {
        // Equal colours return early, so applyInt(-1) before any pick neither sets hasData nor
        // redraws.
        if (this.color == color)
            return;
        this.color = color;
        hasData = true;
        // The colour is stored even while a render runs; only the redraw is skipped.
        if (!processing)
            dispatchRect(null);
    }

    @Override
    public void setSource(Bitmap bitmap) throws OutOfMemoryError {
        super.setSource(bitmap);
    }

    @Override
    public void setTarget(Bitmap bitmap) {

    }

    public void setIntensity(float intensity) {
        if (this.intensity == intensity)
            return;
        // The value is kept even when no redraw follows, so the next render picks it up.
        this.intensity = intensity;
        if (!hasData || !loaded)
            return;
        if (processing)
            return;
        dispatchRect(null);
    }

    public void setSmoothness(float smoothness) {
        if (this.smoothness == smoothness)
            return;
        this.smoothness = smoothness;
        if (!hasData || !loaded)
            return;
        if (processing)
            return;
        dispatchRect(null);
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
     * Sets paused so that processMat returns a plain clone without the brow, until setPattern
     * clears it again. Does nothing while a render runs.
     */
    public void pause() {
        if (processing)
            return;
        paused = true;
        dispatchRect(null);
    }


    public void setPattern(PatternInfo pattern) {
        if (processing)
            return;
        if (!hasData) {
            color = 0;
            hasData = true;
        }
        // These flags are set before the assets load, so they stay set when loading throws and is
        // only logged, and the render after dispatch still runs.
        loaded = true;
        paused = false;
        ArrayList<MaskInfo> maskInfos = pattern.getMaskInfoList();
        AssetManager assets = context.getAssets();
        MaskInfo maskInfo = maskInfos.get(0);
        try {
            // The pattern image comes from the asset named by getCode and the mask from the one
            // named by getDescription, both under talmenia/.
            InputStream stream = assets.open("talmenia/" + maskInfo.getCode());
            Bitmap imageBitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            if (image != null) {
                image.release();
                image = null;
            }
            image = new Mat(imageBitmap.getHeight(), imageBitmap.getWidth(), org.opencv.core.CvType.CV_8UC4);
            Utils.bitmapToMat(imageBitmap, image, false);
            // Split fills one Mat per channel; index 3 is used later, so assets need four
            // channels. The previous pattern's channels and mask are released first.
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
            // first, second and third take the mask's inner, corner and outer points in that
            // order.
            landmarks.first.x = maskInfo.getInnerPoint().x;
            landmarks.first.y = maskInfo.getInnerPoint().y;
            landmarks.second.x = maskInfo.getCornerPoint().x;
            landmarks.second.y = maskInfo.getCornerPoint().y;
            landmarks.third.x = maskInfo.getOuterPoint().x;
            landmarks.third.y = maskInfo.getOuterPoint().y;
        } catch (Exception e) {
            Logger.error(e);
        }
        dispatchRect(null);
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
    public Mat processMat(Mat source, Mat result, org.opencv.core.Rect area) {
        // Nothing is drawn until setPattern has run, since only it sets loaded; the incoming
        // result is then returned as is, not released.
        if (!hasData || !loaded)
            return result;
        byte[] colorBytes = BitmapUtils.getColorBytes(color);
        if (result != null)
            result.release();
        // The previous result Mat is released and replaced by a fresh clone, so edits never build
        // up from one render to the next.
        result = source.clone();
        if (FaceState.getInstance().isReady() && !processing) {
            processing = true;
            // When paused, or when FaceState is not ready, the caller still gets an unmodified
            // clone of source.
            if (!result.empty() && !paused)
                TalmeniaApp.getMakeupEngine().applyEyeBrow(result.getNativeObjAddr(), sourceMats.get(3).getNativeObjAddr(), maskMats.get(3).getNativeObjAddr(), landmarks, colorBytes, intensity, smoothness);
            processing = false;
        }
        return result;
    }
}
