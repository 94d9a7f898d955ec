// Stand-in for the native library venus_detect (and its opencv_java3) behind
// com.talmenia.FaceDetectEngine.FaceDetectEngine, as a Robolectric shadow: a plain detector that takes
// each skin-coloured region large enough to be a face, places the 68 iBUG landmarks in its box (eyes
// refined from dark pixels, lips from red ones) and writes the 592-byte records FaceDetectionResult reads.
package standin.engines;

import com.talmenia.FaceDetectEngine.FaceDetectEngine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Gives each call on the engine a handle taken from a counter; no model or per-handle state sits
 * behind it, and destroy does nothing. detect views the caller's Mat and drops any alpha channel.
 * It keeps the skin-coloured YCrCb components of at least max(400 pixels, 1% of the picture),
 * largest first. For each component it searches the eye windows for pixels darker than 55% of the
 * box's mean grey and the mouth window for pixels where R exceeds G by more than 80, falling back
 * to fixed fractions of the box. It writes min(boxes found, results.length / 592) records and
 * returns that count.
 */
@Implements(FaceDetectEngine.class)
public class ShadowFaceDetectEngine {
    private static long nextHandle = 1;

    @Implementation
    protected static void __staticInitializer__() {
        OpenCVLoader.initDebug();
    }

    /** The model directory is not needed by this detector. */
    @Implementation
    protected static synchronized long create(String modelPaths) {
        return nextHandle++;
    }

    @Implementation
    protected static void destroy(long handle) {
    }

    @Implementation
    protected static int detect(long handle, long imageAddr, byte[] results) {
        Mat rgb = new Mat();
        Mat frame = EngineOps.at(imageAddr);
        if (frame.channels() == 4) Imgproc.cvtColor(frame, rgb, Imgproc.COLOR_RGBA2RGB);
        else frame.copyTo(rgb);
        List<Rect> boxes = skinRegions(rgb);
        int n = Math.min(boxes.size(), results.length / EngineOps.RECORD);
        ByteBuffer bb = ByteBuffer.wrap(results).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < n; i++) face(rgb, boxes.get(i)).write(bb);
        return n;
    }

    /** Boxes of the skin-coloured components covering at least 1% of the picture, largest first. */
    static List<Rect> skinRegions(Mat rgb) {
        Mat ycc = new Mat(), skin = new Mat(), labels = new Mat(), stats = new Mat(), centroids = new Mat();
        Imgproc.cvtColor(rgb, ycc, Imgproc.COLOR_RGB2YCrCb);
        Core.inRange(ycc, new Scalar(40, 135, 80), new Scalar(255, 175, 130), skin);
        Imgproc.morphologyEx(skin, skin, Imgproc.MORPH_OPEN, Imgproc.getStructuringElement(Imgproc.MORPH_ELLIPSE, new Size(5, 5)));
        int n = Imgproc.connectedComponentsWithStats(skin, labels, stats, centroids);
        List<Rect> boxes = new ArrayList<>();
        for (int i = 1; i < n; i++) {
            int[] s = new int[5];
            stats.get(i, 0, s);
            if (s[4] >= Math.max(400, rgb.total() / 100)) boxes.add(new Rect(s[0], s[1], s[2], s[3]));
        }
        boxes.sort((a, b) -> Double.compare(b.area(), a.area()));
        return boxes;
    }

    static EngineOps.Face face(Mat rgb, Rect b) {
        Mat gray = new Mat(), dark = new Mat(), red = new Mat();
        Imgproc.cvtColor(rgb, gray, Imgproc.COLOR_RGB2GRAY);
        Imgproc.threshold(gray, dark, Core.mean(gray.submat(b)).val[0] * 0.55, 255, Imgproc.THRESH_BINARY_INV);
        List<Mat> ch = new ArrayList<>();
        Core.split(rgb, ch);
        Core.subtract(ch.get(0), ch.get(1), red);
        Imgproc.threshold(red, red, 80, 255, Imgproc.THRESH_BINARY);
        // centre x, centre y, width, height of each feature: found in its window, else the usual place
        double[] le = feature(dark, b, 0.10, 0.33, 0.40, 0.22, 0.32, 0.42, 0.16, 0.07);
        double[] re = feature(dark, b, 0.50, 0.33, 0.40, 0.22, 0.68, 0.42, 0.16, 0.07);
        double[] mo = feature(red, b, 0.25, 0.62, 0.50, 0.30, 0.50, 0.76, 0.34, 0.12);
        return place(b, le, re, mo);
    }

    private static double[] feature(Mat mask, Rect b, double wx, double wy, double ww, double wh,
                                    double cx, double cy, double fw, double fh) {
        Rect win = new Rect((int) (b.x + wx * b.width), (int) (b.y + wy * b.height), (int) (ww * b.width), (int) (wh * b.height));
        Mat nz = new Mat();
        Core.findNonZero(mask.submat(win), nz);
        if (nz.rows() >= Math.max(4, win.area() / 200)) {
            Rect f = Imgproc.boundingRect(nz);
            return new double[]{win.x + f.x + f.width / 2.0, win.y + f.y + f.height / 2.0,
                    Math.max(f.width, 0.6 * fw * b.width), Math.max(f.height, 0.5 * fh * b.height)};
        }
        return new double[]{b.x + cx * b.width, b.y + cy * b.height, fw * b.width, fh * b.height};
    }

    private static EngineOps.Face place(Rect b, double[] le, double[] re, double[] mo) {
        EngineOps.Face f = new EngineOps.Face();
        f.left = b.x; f.top = b.y; f.right = b.x + b.width; f.bottom = b.y + b.height;
        double w = b.width, h = b.height, phi = 0.2;
        for (int j = 0; j <= 16; j++) {
            double a = Math.PI + phi - j / 16.0 * (Math.PI + 2 * phi);
            set(f, j, b.x + w / 2 + 0.48 * w * Math.cos(a), b.y + h / 2 + 0.48 * h * Math.sin(a));
        }
        for (int k = 0; k < 5; k++) {
            double arch = 0.03 * h * Math.sin(Math.PI * k / 4);
            set(f, 17 + k, le[0] - 0.13 * w + k * 0.065 * w, le[1] - 0.10 * h - arch);
            set(f, 22 + k, re[0] - 0.13 * w + k * 0.065 * w, re[1] - 0.10 * h - arch);
        }
        double nx = (le[0] + re[0]) / 2, ey = (le[1] + re[1]) / 2, nb = ey + 0.65 * (mo[1] - ey);
        for (int k = 0; k < 4; k++) set(f, 27 + k, nx, ey + (nb - ey) * k * 0.3);
        for (int k = 0; k < 5; k++) set(f, 31 + k, nx + (k - 2) * 0.05 * w, nb + (k == 2 ? 0.01 * h : 0));
        ellipse(f, 36, 6, le[0], le[1], le[2] / 2, le[3] / 2);
        ellipse(f, 42, 6, re[0], re[1], re[2] / 2, re[3] / 2);
        ellipse(f, 48, 12, mo[0], mo[1], mo[2] / 2, mo[3] / 2);
        ellipse(f, 60, 8, mo[0], mo[1], 0.35 * mo[2], 0.08 * mo[3]);
        double[][] eyes = {le, re};
        for (int k = 0; k < 2; k++) {
            f.pupils[k][0] = (int) Math.round(eyes[k][0]);
            f.pupils[k][1] = (int) Math.round(eyes[k][1]);
            f.pupils[k][2] = (int) Math.max(1, Math.round(Math.min(eyes[k][2], eyes[k][3]) * 0.45));
        }
        f.pupilDistance = (float) Math.hypot(re[0] - le[0], re[1] - le[1]);
        return f;
    }

    /** n points from the left corner over the top and back along the bottom (iBUG eye/lip order). */
    private static void ellipse(EngineOps.Face f, int first, int n, double cx, double cy, double rx, double ry) {
        for (int k = 0; k < n; k++) {
            double a = Math.PI + 2 * Math.PI * k / n;
            set(f, first + k, cx + rx * Math.cos(a), cy + ry * Math.sin(a));
        }
    }

    private static void set(EngineOps.Face f, int i, double x, double y) {
        f.p[2 * i] = (float) x;
        f.p[2 * i + 1] = (float) y;
    }
}
