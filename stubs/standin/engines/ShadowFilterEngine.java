// Stand-in for the native library JniTools behind com.velvoro.fix.engine.FilterEngine.FilterEngine (the
// blemish patch engine), as a Robolectric shadow: keeps a copy of the source picture and copies a round,
// soft-edged patch of it from the source point onto the target point.
package standin.engines;

import com.velvoro.fix.engine.FilterEngine.FilterEngine;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FilterEngine.class)
public class ShadowFilterEngine {
    private static long nextHandle = 1;
    private static final Map<Long, Mat> sources = new ConcurrentHashMap<>();

    @Implementation
    protected static void __staticInitializer__() {
        OpenCVLoader.initDebug();
    }

    @Implementation
    protected static synchronized long create() {
        return nextHandle++;
    }

    /** image holds width x height RGB pixels, row by row. */
    @Implementation
    protected static int setSourceImage(long handle, byte[] image, int width, int height) {
        Mat m = new Mat(height, width, CvType.CV_8UC3);
        m.put(0, 0, image);
        sources.put(handle, m);
        return 1;
    }

    /** The callers pass the source centre, then the target centre, where the native names width, height, x, y. */
    @Implementation
    protected static int getPatchImage(long handle, byte[] image, int srcX, int srcY, int dstX, int dstY, int radius, boolean undo) {
        Mat src = sources.get(handle);
        if (src == null || radius < 1) return 0;
        Mat out = new Mat(src.size(), src.type()), shifted = new Mat(), move = new Mat(2, 3, CvType.CV_64F);
        out.put(0, 0, image);
        move.put(0, 0, 1, 0, dstX - srcX, 0, 1, dstY - srcY);
        Imgproc.warpAffine(src, shifted, move, src.size(), Imgproc.INTER_LINEAR, Core.BORDER_REPLICATE);
        Mat mask = EngineOps.mask(out);
        Imgproc.circle(mask, new Point(dstX, dstY), radius, new Scalar(255), -1);
        EngineOps.blend(out, shifted, EngineOps.blurred(mask, radius / 3), 1);
        out.get(0, 0, image);
        return 1;
    }
}
