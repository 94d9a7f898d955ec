// Helpers shared by the stand-ins for the native libraries venus_detect, venus_makeup and JniTools
// (see the Shadow* classes beside this file): the 592-byte face record, landmark regions as masks,
// and the pixel operations (blend, local warp, mask placement) done with OpenCV.
package standin.engines;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

final class EngineOps {
    static final int RECORD = 592;

    /** One face: box, 68 iBUG landmarks (x,y pairs), pupils {x, y, radius} with their distance. */
    static final class Face {
        int left, top, right, bottom;
        final float[] p = new float[136];
        final int[][] pupils = new int[2][3];
        float pupilDistance;

        Point pt(int i) { return new Point(p[2 * i], p[2 * i + 1]); }

        /** Mean of landmarks from..to (inclusive). */
        Point mid(int from, int to) {
            double x = 0, y = 0;
            for (int i = from; i <= to; i++) { x += p[2 * i]; y += p[2 * i + 1]; }
            return new Point(x / (to - from + 1), y / (to - from + 1));
        }

        double span(int a, int b) { return Math.hypot(p[2 * a] - p[2 * b], p[2 * a + 1] - p[2 * b + 1]); }

        void write(ByteBuffer bb) {
            bb.putInt(left).putInt(top).putInt(right).putInt(bottom);
            for (float v : p) bb.putFloat(v);
            for (int[] q : pupils) bb.putInt(q[0]).putInt(q[1]).putInt(q[2]).putFloat(pupilDistance);
        }
    }

    /** The caller's Mat at a native address. Unlike new Mat(addr), this view never frees it when collected. */
    static Mat at(long addr) {
        return new Mat(addr) {
            @Override
            protected void finalize() {
            }
        };
    }

    static List<Face> read(byte[] data, int count) {
        List<Face> faces = new ArrayList<>();
        if (data == null) return faces;
        ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        for (int n = 0; n < count && (n + 1) * RECORD <= data.length; n++) {
            Face f = new Face();
            f.left = bb.getInt(); f.top = bb.getInt(); f.right = bb.getInt(); f.bottom = bb.getInt();
            for (int i = 0; i < 136; i++) f.p[i] = bb.getFloat();
            for (int[] q : f.pupils) { q[0] = bb.getInt(); q[1] = bb.getInt(); q[2] = bb.getInt(); f.pupilDistance = bb.getFloat(); }
            faces.add(f);
        }
        return faces;
    }

    static MatOfPoint poly(Face f, int... idx) {
        Point[] pts = new Point[idx.length];
        for (int i = 0; i < idx.length; i++) pts[i] = f.pt(idx[i]);
        return new MatOfPoint(pts);
    }

    static int[] range(int from, int to) {
        int[] r = new int[Math.abs(to - from) + 1];
        for (int i = 0; i < r.length; i++) r[i] = from + (to >= from ? i : -i);
        return r;
    }

    static Mat mask(Mat frame) { return Mat.zeros(frame.rows(), frame.cols(), CvType.CV_8UC1); }

    static void fill(Mat mask, MatOfPoint poly, int value) {
        Imgproc.fillPoly(mask, Collections.singletonList(poly), new Scalar(value));
    }

    static Mat lips(Mat frame, Face f) {
        Mat m = mask(frame);
        fill(m, poly(f, range(48, 59)), 255);
        fill(m, poly(f, range(60, 67)), 0);
        return m;
    }

    static Mat teeth(Mat frame, Face f) {
        Mat m = mask(frame);
        fill(m, poly(f, range(60, 67)), 255);
        return m;
    }

    /** Eye 0 = landmarks 36-41 (left in the image), eye 1 = 42-47. */
    static Mat eye(Mat frame, Face f, int e) {
        Mat m = mask(frame);
        fill(m, poly(f, range(36 + 6 * e, 41 + 6 * e)), 255);
        return m;
    }

    static Mat eyes(Mat frame, Face f) {
        Mat m = eye(frame, f, 0);
        Core.max(m, eye(frame, f, 1), m);
        return m;
    }

    /** Brow 0 = landmarks 17-21, brow 1 = 22-26, drawn as a thick line. */
    static Mat brows(Mat frame, Face f) {
        Mat m = mask(frame);
        int thick = (int) Math.max(2, f.span(17, 21) / 5);
        for (int b = 0; b < 2; b++)
            Imgproc.polylines(m, Collections.singletonList(poly(f, range(17 + 5 * b, 21 + 5 * b))), false, new Scalar(255), thick);
        return m;
    }

    /** Jaw line closed over the brows: the skin of the face without eyes, brows and mouth. */
    static Mat skin(Mat frame, Face f) {
        Mat m = mask(frame);
        int[] outline = new int[27];
        for (int i = 0; i < 17; i++) outline[i] = i;
        for (int i = 0; i < 10; i++) outline[17 + i] = 26 - i;
        fill(m, poly(f, outline), 255);
        Core.subtract(m, eyes(frame, f), m);
        Core.subtract(m, brows(frame, f), m);
        fill(m, poly(f, range(48, 59)), 0);
        return m;
    }

    /** Soft ellipses under both eyes. */
    static Mat eyeBags(Mat frame, Face f) {
        Mat m = mask(frame);
        for (int e = 0; e < 2; e++) {
            Point c = f.mid(36 + 6 * e, 41 + 6 * e);
            double w = f.span(36 + 6 * e, 39 + 6 * e);
            Imgproc.ellipse(m, new Point(c.x, c.y + w * 0.45), new Size(w * 0.55, w * 0.25), 0, 0, 360, new Scalar(255), -1);
        }
        Core.subtract(m, eyes(frame, f), m);
        return m;
    }

    /** colour = an ARGB int as four little-endian bytes (B, G, R, A), the form the app hands the natives. */
    static Mat solid(Mat frame, byte[] colour) {
        int argb = colour != null && colour.length >= 4 ? ByteBuffer.wrap(colour).order(ByteOrder.LITTLE_ENDIAN).getInt() : 0;
        return new Mat(frame.size(), frame.type(), new Scalar(argb >> 16 & 0xff, argb >> 8 & 0xff, argb & 0xff, 255));
    }

    /** frame += (other - frame) * mask/255 * level, in place. */
    static void blend(Mat frame, Mat other, Mat mask, double level) {
        Mat a = new Mat();
        mask.convertTo(a, CvType.CV_32F, Math.max(0, Math.min(1, level)) / 255.0);
        blendF(frame, frame, other, a);
    }

    /** dst = src + (other - src) * alpha, alpha a one-channel float Mat of 0..1. */
    static void blendF(Mat dst, Mat src, Mat other, Mat alpha) {
        Mat a = new Mat(), s = new Mat(), o = new Mat();
        Core.merge(Collections.nCopies(src.channels(), alpha), a);
        src.convertTo(s, CvType.CV_32F);
        other.convertTo(o, CvType.CV_32F);
        Core.subtract(o, s, o);
        Core.multiply(o, a, o);
        Core.add(s, o, s);
        s.convertTo(dst, dst.type());
    }

    static Mat brighter(Mat frame, double gain, double add) {
        Mat m = new Mat();
        frame.convertTo(m, -1, gain, add);
        return m;
    }

    static Mat blurred(Mat frame, int k) {
        Mat m = new Mat();
        Imgproc.GaussianBlur(frame, m, new Size(k | 1, k | 1), 0);
        return m;
    }

    static Mat sharpened(Mat frame) {
        Mat m = new Mat();
        Core.addWeighted(frame, 1.8, blurred(frame, 9), -0.8, 0, m);
        return m;
    }

    static Mat whitened(Mat frame) {
        Mat gray = new Mat(), gray3 = new Mat(), m = new Mat();
        Imgproc.cvtColor(frame, gray, frame.channels() == 4 ? Imgproc.COLOR_RGBA2GRAY : Imgproc.COLOR_RGB2GRAY);
        Imgproc.cvtColor(gray, gray3, frame.channels() == 4 ? Imgproc.COLOR_GRAY2RGBA : Imgproc.COLOR_GRAY2RGB);
        Core.addWeighted(gray3, 0.7, frame, 0.3, 45, m);
        return m;
    }

    /**
     * Local warp around (cx, cy) within radius r: pixels are scaled away from the centre by (kx, ky)
     * (positive enlarges, negative shrinks) and moved by (dx, dy), fading to nothing at r.
     */
    static void warp(Mat frame, double cx, double cy, double r, double kx, double ky, double dx, double dy) {
        Rect roi = new Rect(new Point(Math.max(0, cx - r), Math.max(0, cy - r)),
                new Point(Math.min(frame.cols(), cx + r + 1), Math.min(frame.rows(), cy + r + 1)));
        if (r < 1 || roi.width <= 0 || roi.height <= 0) return;
        float[] mx = new float[roi.width * roi.height], my = new float[mx.length];
        for (int y = 0; y < roi.height; y++) {
            for (int x = 0; x < roi.width; x++) {
                double px = roi.x + x, py = roi.y + y, d2 = ((px - cx) * (px - cx) + (py - cy) * (py - cy)) / (r * r);
                double w = d2 < 1 ? (1 - d2) * (1 - d2) : 0;
                mx[y * roi.width + x] = (float) (px - w * ((px - cx) * kx + dx));
                my[y * roi.width + x] = (float) (py - w * ((py - cy) * ky + dy));
            }
        }
        Mat mapX = new Mat(roi.height, roi.width, CvType.CV_32FC1), mapY = new Mat(roi.height, roi.width, CvType.CV_32FC1);
        mapX.put(0, 0, mx);
        mapY.put(0, 0, my);
        Mat out = new Mat();
        Imgproc.remap(frame.clone(), out, mapX, mapY, Imgproc.INTER_LINEAR, Core.BORDER_REPLICATE);
        out.copyTo(frame.submat(roi));
    }

    /** A one-channel pattern (native address, 0 = none) stretched over box, as a frame-sized mask. */
    static Mat place(Mat frame, long pattern, Rect box, boolean mirror) {
        Mat m = mask(frame);
        Rect clip = new Rect(new Point(Math.max(0, box.x), Math.max(0, box.y)),
                new Point(Math.min(frame.cols(), box.x + box.width), Math.min(frame.rows(), box.y + box.height)));
        if (pattern == 0 || clip.width <= 0 || clip.height <= 0) return m;
        Mat p = at(pattern), s = new Mat();
        if (p.empty()) return m;
        Imgproc.resize(p, s, new Size(box.width, box.height));
        if (s.channels() > 1) Core.extractChannel(s, s, s.channels() - 1);
        if (mirror) Core.flip(s, s, 1);
        s.submat(new Rect(clip.x - box.x, clip.y - box.y, clip.width, clip.height)).copyTo(m.submat(clip));
        return m;
    }

    static Rect around(Point c, double w, double h) {
        return new Rect((int) Math.round(c.x - w / 2), (int) Math.round(c.y - h / 2), (int) Math.max(1, w), (int) Math.max(1, h));
    }
}
