/*
 * Base for bitmap tools whose work is done by OpenCV: setSource copies the bitmap into a
 * three-channel source Mat and a cloned result Mat, subclasses implement processMat, and
 * processRegion runs it on a clamped region and copies the result back into a bitmap.
 * createPreview turns the result Mat into a new bitmap, and reset releases both Mats.
 * processRegion throws IllegalStateException unless setSource has succeeded first.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.filter;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.security.InvalidParameterException;

import util.log.Logger;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.imgproc.Imgproc;

public abstract class OpenCvTool extends BitmapTool {

    protected Mat sourceMat = null;
    protected Mat resultMat = null;
    protected Bitmap sourceBitmap = null;

    public OpenCvTool() {
        super();
    }

    /**
     * Receives sourceMat, the current resultMat and a region already clamped to the source; the
     * Mat it returns becomes the new resultMat.
     */
    public abstract Mat processMat(Mat src, Mat dst, org.opencv.core.Rect region);

    @Override
    public void setQuality(int quality) {
    }


    @Override
    public Bitmap processRegion(Bitmap dst, Rect originalRect) {

        if (!dst.isMutable()) {
            throw new InvalidParameterException("Destination bitmap must be mutable.");
        }

        if (sourceMat == null) {
            throw new IllegalStateException("Tool not initialized");
        }

        // clamp region to source bounds
        final org.opencv.core.Rect insideRegion = new org.opencv.core.Rect(
                new Point(Math.max(originalRect.left, 0),
                        Math.max(originalRect.top, 0)),
                new Point(Math.min(originalRect.right, sourceMat.cols()),
                        Math.min(originalRect.bottom, sourceMat.rows()))
        );

        // Clamping turns a rect from (-10,-5) to (300,200) on a 250x150 source into (0,0) to
        // (250,150).
        resultMat = processMat(sourceMat, resultMat, insideRegion);

        try {
            if (dst.isMutable() && resultMat != null) {
                // When the sizes differ, a scaled copy of dst is made and filled instead, so
                // callers must use the returned bitmap rather than the one they passed.
                if (dst.getWidth() != resultMat.width() || dst.getHeight() != resultMat.height()) {
                    dst = Bitmap.createScaledBitmap(dst, resultMat.width(), resultMat.height(), false);
                }
                Utils.matToBitmap(resultMat, dst);
            }
        } catch (Exception e) {
            // A conversion failure is logged and dst is returned without the result copied into
            // it.
            Logger.error(e);
        }

        return dst;
    }

    @Override
    public void setTarget(Bitmap dst) {
        // Replaces the result with the target's pixels, converted to three channels like
        // sourceMat; it writes into the resultMat that setSource created.
        Utils.bitmapToMat(dst, resultMat, false);
        Imgproc.cvtColor(resultMat, resultMat, Imgproc.COLOR_RGBA2RGB);
    }


    @Override
    public void setApplied(boolean applied) {
    }

    @Override
    public void setSource(Bitmap src) throws OutOfMemoryError {

        // A null source leaves any earlier Mats in place.
        if (src == null) return;

        sourceBitmap = src;

        int w = sourceBitmap.getWidth();
        int h = sourceBitmap.getHeight();

        // The Mat starts with the bitmap's size and is filled with its pixels, mutable or not.
        Mat tmp = new Mat(h, w, CvType.CV_8UC4);
        try {
            Utils.bitmapToMat(sourceBitmap, tmp, false);
        } catch (RuntimeException e) {
            // If the conversion fails, the temporary Mat is freed and the earlier source and
            // result Mats stay as they were.
            Logger.error(e);
            tmp.release();
            return;
        }

        sourceMat = new Mat();
        // COLOR_RGBA2RGB converts four channels to three, so processMat sees three-channel data.
        Imgproc.cvtColor(tmp, sourceMat, Imgproc.COLOR_RGBA2RGB);
        tmp.release();

        // The result starts as an independent copy, so processMat can write into it without
        // changing sourceMat.
        resultMat = sourceMat.clone();
    }

    @Override
    public void reset() {
        super.reset();
        Logger.info("Recycle");
        // Mats hold native memory that has to be released explicitly; after reset, processRegion
        // throws until setSource is called again.
        if (sourceMat != null) {
            sourceMat.release();
            sourceMat = null;
        }
        if (resultMat != null) {
            resultMat.release();
            resultMat = null;
        }

        sourceBitmap = null;
    }

    @Override
    public Bitmap createPreview(Rect rect) {

        try {
            // Only the first call while active makes a preview; it clears the flag, so later calls
            // return null until active is set true again.
            if (active) {
                active = false;
                Bitmap.Config conf = Bitmap.Config.ARGB_8888;

                if (resultMat == null)
                    return null;

                if (rect == null) {
                    Bitmap resultBitmap = Bitmap.createBitmap(
                            resultMat.cols(),
                            resultMat.rows(),
                            conf);
                    if (resultBitmap != null) {
                        Utils.matToBitmap(resultMat, resultBitmap);
                    }
                    return resultBitmap;

                } else {

                    // The submat shares resultMat's data and the rect must lie inside it: left 10,
                    // top 20 and width 100 take columns 10 to 109.
                    Mat dst = resultMat.submat(new org.opencv.core.Rect(rect.left, rect.top, rect.width(), rect.height()));

                    Bitmap resultBitmap = Bitmap.createBitmap(
                            dst.cols(),
                            dst.rows(),
                            conf);
                    if (resultBitmap != null) {
                        Utils.matToBitmap(dst, resultBitmap);
                    }
                    return resultBitmap;
                }
            }
        } catch (OutOfMemoryError | NullPointerException e) {
            // Out of memory or a null Mat is logged and turned into IllegalStateException, so
            // callers handle a single exception type.
            Logger.error(e);
            System.gc();
            throw new IllegalStateException("Cannot save image, not enough memory.");
        }
        return null;
    }


}
