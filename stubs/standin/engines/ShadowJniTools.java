// Stand-in for the native library JniTools behind com.velvoro.fix.engine.JniTools.JniTools, as a
// Robolectric shadow: smoothing, sharpening, local warps, radial blur and the teeth-whitening mask
// done with OpenCV on the Mats whose native addresses the callers pass (changed in place, never freed).
// The callers pass Mats and values other than the declared parameter names say; the names here follow
// the callers.
package standin.engines;

import com.velvoro.fix.engine.JniTools.JniTools;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JniTools.class)
public class ShadowJniTools {
    /** The whitened picture of the last teethWhitenMapImage, used by teethWhitenMergeMask. */
    private static Mat teethMap;

    @Implementation
    protected static void __staticInitializer__() {
        OpenCVLoader.initDebug();
    }

    @Implementation
    protected static int smoothFilterNew(long frame) {
        Mat m = EngineOps.at(frame), s = new Mat();
        Imgproc.bilateralFilter(m, s, 9, 60, 9);
        EngineOps.blurred(s, 5).copyTo(m);
        return 1;
    }

    @Implementation
    protected static int detailsFilter(long frame) {
        Mat m = EngineOps.at(frame);
        EngineOps.sharpened(m).copyTo(m);
        return 1;
    }

    /** Pushes the pixels within radius of (x, y) by (dx, dy). */
    @Implementation
    protected static int reshapeTool(long frame, int radius, int dx, int dy, int x, int y) {
        EngineOps.warp(EngineOps.at(frame), x, y, radius, 0, 0, dx, dy);
        return 1;
    }

    /** Enlarges the picture within radius of (x, y). */
    @Implementation
    protected static int eyeScaleTool(long frame, int radius, int x, int y) {
        EngineOps.warp(EngineOps.at(frame), x, y, radius, 0.3, 0.3, 0, 0);
        return 1;
    }

    /** dst = src inside rIn, fading to blurred out to rOut, blurred beyond. */
    @Implementation
    protected static int blurFilter(long src, long dst, long blurred, float cx, float cy, float rIn, float rOut) {
        Mat s = EngineOps.at(src);
        float[] a = new float[s.rows() * s.cols()];
        for (int y = 0; y < s.rows(); y++)
            for (int x = 0; x < s.cols(); x++)
                a[y * s.cols() + x] = (float) Math.max(0, Math.min(1, (Math.hypot(x - cx, y - cy) - rIn) / Math.max(1, rOut - rIn)));
        Mat alpha = new Mat(s.rows(), s.cols(), CvType.CV_32F);
        alpha.put(0, 0, a);
        EngineOps.blendF(EngineOps.at(dst), s, EngineOps.at(blurred), alpha);
        return 1;
    }

    /** Turns map into its whitened picture and remembers it; reference is not needed here. */
    @Implementation
    protected static int teethWhitenMapImage(long reference, long map) {
        Mat m = EngineOps.at(map);
        EngineOps.whitened(m).copyTo(m);
        teethMap = m.clone();
        return 1;
    }

    /** dst = src blended towards map by the float mask (0..1). */
    @Implementation
    protected static int teethWhitenMixing(long src, long map, long mask, long dst) {
        EngineOps.blendF(EngineOps.at(dst), EngineOps.at(src), EngineOps.at(map), EngineOps.at(mask));
        return 1;
    }

    @Implementation
    protected static int teethWhitenDrawToMask(long mask, long erase, float brush, int x, int y) {
        Imgproc.circle(EngineOps.at(mask), new Point(x, y), (int) Math.max(1, brush / 2), new Scalar(1.0), -1);
        return 1;
    }

    @Implementation
    protected static int teethWhitenEraseToMask(long mask, long erase, float brush, int x, int y) {
        Imgproc.circle(EngineOps.at(mask), new Point(x, y), (int) Math.max(1, brush / 2), new Scalar(0.0), -1);
        return 1;
    }

    @Implementation
    protected static int teethWhitenMergeMask(long src, long mask, long dst) {
        Mat s = EngineOps.at(src), d = EngineOps.at(dst);
        if (teethMap == null || !teethMap.size().equals(s.size())) s.copyTo(d);
        else EngineOps.blendF(d, s, teethMap, EngineOps.at(mask));
        return 1;
    }
}
