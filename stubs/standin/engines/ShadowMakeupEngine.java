// Stand-in for the native library venus_makeup (and its opencv_java3) behind
// com.talmenia.MakeupEngine.MakeupEngine, as a Robolectric shadow. Initialize keeps the faces (landmarks
// of the upright photo) and the photo's rotation and mirror flag; every effect does a plain, level-scaled
// operation with OpenCV on the frame it is handed (RGB, changed in place), seen upright, in the region the
// landmarks, masks or points give: tints, lighten/whiten, smooth, sharpen and
// local warps. Colours come as an ARGB int in four little-endian bytes.
package standin.engines;

import com.talmenia.MakeupEngine.MakeupEngine;

import java.util.concurrent.ConcurrentHashMap;
import java.util.List;
import java.util.Map;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import standin.engines.EngineOps.Face;

/**
 * Initialize stores, per handle, the parsed faces and the photo's quarter turns and mirror flag.
 * Every per-face effect then passes through each or withFaces into apply, which views the frame
 * upright (a turned copy unless already upright), runs the effect once per face, and copies the
 * result back turned. A handle that was never created, or a frame address of 0, leaves the frame
 * unchanged, and a handle with no faces changes nothing. The warps scale and shift around landmark
 * centres by amounts proportional to level. The tone effects blend a changed copy through a
 * landmark mask. ChangeLip, ChangeSkin and the eye patterns use alpha and ignore level, and
 * RemoveEyebrow uses level and ignores amount. The Template and TeethBright calls have empty
 * bodies. Only ChangeSkinManual writes the manual mask straight onto the frame, resized to the
 * frame and never turned.
 */
@Implements(MakeupEngine.class)
public class ShadowMakeupEngine {
    private static long nextHandle = 1;
    private static final Map<Long, List<Face>> faces = new ConcurrentHashMap<>();
    private static final Map<Long, Mat> manualSkin = new ConcurrentHashMap<>();
    /** Per handle: clockwise quarter turns and mirror flag (0/1) of the frame against the upright photo. */
    private static final Map<Long, int[]> orientation = new ConcurrentHashMap<>();

    private interface Effect {
        void apply(Mat frame, Face f);
    }

    @Implementation
    protected static void __staticInitializer__() {
        OpenCVLoader.initDebug();
    }

    @Implementation
    protected static synchronized long create() {
        long h = nextHandle++;
        faces.put(h, new java.util.ArrayList<>());
        return h;
    }

    @Implementation
    protected static void destroy(long handle) {
        faces.remove(handle);
        manualSkin.remove(handle);
        orientation.remove(handle);
    }

    /**
     * The wrapper passes the face count where the native names a length, then FaceState's rotation and
     * mirror flag: the frame is the upright photo mirrored horizontally (flag), then turned clockwise by
     * rotation degrees, while the landmarks stay in the upright photo's coordinates.
     */
    @Implementation
    protected static void Initialize(long handle, long frame, byte[] faceInfo, int count, int rotation, boolean flag) {
        faces.put(handle, EngineOps.read(faceInfo, count));
        // The rotation is normalised to 0..3 clockwise quarter turns, even for negative input: -90
        // gives ((-90 % 360) + 360) % 360 = 270, so 3 turns, which upright undoes with Core.rotate
        // code 3 - 3 = 0 (90 clockwise).
        orientation.put(handle, new int[]{(rotation % 360 + 360) % 360 / 90, flag ? 1 : 0});
    }

    /** The frame seen upright (a turned copy, or the frame itself). Core.rotate codes: 0 = 90 cw, 1 = 180, 2 = 90 ccw. */
    private static Mat upright(long h, Mat frame) {
        int[] o = orientation.getOrDefault(h, new int[2]);
        Mat m = frame;
        if (o[0] != 0) {
            m = new Mat();
            Core.rotate(frame, m, 3 - o[0]);
        }
        if (o[1] != 0) {
            Mat flipped = new Mat();
            Core.flip(m, flipped, 1);
            m = flipped;
        }
        return m;
    }

    /** An upright picture turned into the frame's orientation (itself when the frame is upright). */
    private static Mat turned(long h, Mat pic) {
        int[] o = orientation.getOrDefault(h, new int[2]);
        Mat m = pic;
        if (o[1] != 0) {
            m = new Mat();
            Core.flip(pic, m, 1);
        }
        if (o[0] != 0) {
            Mat rotated = new Mat();
            Core.rotate(m, rotated, o[0] - 1);
            m = rotated;
        }
        return m;
    }

    private static void each(long handle, long frame, Effect e) {
        List<Face> list = faces.get(handle);
        if (frame == 0 || list == null) return;
        apply(handle, EngineOps.at(frame), list, e);
    }

    private static void apply(long h, Mat frame, List<Face> list, Effect e) {
        Mat m = upright(h, frame);
        for (Face f : list) e.apply(m, f);
        if (m != frame) turned(h, m).copyTo(frame);
    }

    /** The faces given with the call are upright-photo landmarks like those given to Initialize. */
    private static void withFaces(long h, long frame, byte[] faceData, int count, Effect e) {
        if (frame == 0) return;
        apply(h, EngineOps.at(frame), EngineOps.read(faceData, count), e);
    }

    // ---- warps: each eye / brow / nose / mouth moved or scaled around its landmarks

    private static void eyes(long h, long frame, double kx, double ky, double dx, double tilt) {
        each(h, frame, (m, f) -> {
            for (int e = 0; e < 2; e++) {
                Point c = f.mid(36 + 6 * e, 41 + 6 * e);
                double w = f.span(36 + 6 * e, 39 + 6 * e), side = e == 0 ? -1 : 1;
                EngineOps.warp(m, c.x, c.y, w, kx, ky, side * dx * w, 0);
                Point outer = f.pt(e == 0 ? 36 : 45);
                if (tilt != 0) EngineOps.warp(m, outer.x, outer.y, w * 0.7, 0, 0, 0, -tilt * w);
            }
        });
    }

    @Implementation protected static void EyeSize(long h, long frame, float level) { eyes(h, frame, 0.3 * level, 0.3 * level, 0, 0); }
    @Implementation protected static void AutoEyeScale(long h, long frame, float level) { eyes(h, frame, 0.3 * level, 0.3 * level, 0, 0); }
    @Implementation protected static void EyeWidth(long h, long frame, float level) { eyes(h, frame, 0.3 * level, 0, 0, 0); }
    @Implementation protected static void EyeHeight(long h, long frame, float level) { eyes(h, frame, 0, 0.3 * level, 0, 0); }
    @Implementation protected static void EyeDistance(long h, long frame, float level) { eyes(h, frame, 0, 0, 0.15 * level, 0); }
    @Implementation protected static void EyeTilt(long h, long frame, float level) { eyes(h, frame, 0, 0, 0, 0.15 * level); }

    /** at: 0 = outer end, 2 = middle, 4 = inner end of each brow, -1 = the whole brow. */
    private static void brows(long h, long frame, double ky, double lift, int at) {
        each(h, frame, (m, f) -> {
            for (int b = 0; b < 2; b++) {
                int first = 17 + 5 * b, outer = b == 0 ? 17 : 26, inner = b == 0 ? 21 : 22;
                double len = f.span(outer, inner);
                Point c = at < 0 ? f.mid(first, first + 4) : f.pt(b == 0 ? outer + at : outer - at);
                EngineOps.warp(m, c.x, c.y, at < 0 ? len * 0.7 : len * 0.4, 0, ky, 0, -lift * len);
            }
        });
    }

    @Implementation protected static void EyebrowThick(long h, long frame, float level) { brows(h, frame, 0.3 * level, 0, -1); }
    @Implementation protected static void EyebrowRaise(long h, long frame, float level) { brows(h, frame, 0, 0.15 * level, -1); }
    @Implementation protected static void EyebrowLift(long h, long frame, float level) { brows(h, frame, 0, 0.15 * level, 0); }
    @Implementation protected static void EyebrowShape(long h, long frame, float level) { brows(h, frame, 0, 0.15 * level, 2); }
    @Implementation protected static void EyebrowTilt(long h, long frame, float level) { brows(h, frame, 0, 0.15 * level, 4); }

    private static void feature(long h, long frame, int at, double radius, double kx, double ky, double lift) {
        each(h, frame, (m, f) -> {
            double w = f.span(31, 35);
            Point c = f.pt(at);
            EngineOps.warp(m, c.x, c.y, w * radius, kx, ky, 0, -lift * w);
        });
    }

    @Implementation protected static void NoseSize(long h, long frame, float level) { feature(h, frame, 30, 1.0, 0.3 * level, 0.3 * level, 0); }
    @Implementation protected static void NoseWidth(long h, long frame, float level) { feature(h, frame, 33, 1.0, 0.3 * level, 0, 0); }
    @Implementation protected static void NoseNarrow(long h, long frame, float level) { feature(h, frame, 28, 0.7, 0.3 * level, 0, 0); }
    @Implementation protected static void NoseLift(long h, long frame, float level) { feature(h, frame, 29, 0.8, 0, 0, 0.15 * level); }
    @Implementation protected static void NoseTip(long h, long frame, float level) { feature(h, frame, 33, 0.7, 0, 0, 0.15 * level); }

    private static void mouth(long h, long frame, double kx, double ky) {
        each(h, frame, (m, f) -> {
            Point c = f.mid(48, 59);
            EngineOps.warp(m, c.x, c.y, f.span(48, 54) * 0.8, kx, ky, 0, 0);
        });
    }

    @Implementation protected static void LipSize(long h, long frame, float level) { mouth(h, frame, 0.3 * level, 0.3 * level); }
    @Implementation protected static void LipWidth(long h, long frame, float level) { mouth(h, frame, 0.3 * level, 0); }
    @Implementation protected static void LipHeight(long h, long frame, float level) { mouth(h, frame, 0, 0.3 * level); }

    /** level pulls the chin up, width pulls both cheeks in. */
    @Implementation
    protected static void SlimFace(long h, long frame, float level, float width) {
        each(h, frame, (m, f) -> {
            double fw = f.span(0, 16);
            for (int j : new int[]{4, 5, 11, 12}) {
                Point p = f.pt(j);
                EngineOps.warp(m, p.x, p.y, fw * 0.25, 0, 0, (j < 8 ? 1 : -1) * 0.06 * width * fw, 0);
            }
            Point chin = f.pt(8);
            EngineOps.warp(m, chin.x, chin.y, fw * 0.3, 0, 0, 0, -0.06 * level * fw);
        });
    }

    // ---- tone: blends of a changed copy through a region mask

    private static void smooth(Mat m, Face f, double level) {
        Mat s = new Mat();
        Imgproc.bilateralFilter(m, s, 9, 60, 9);
        EngineOps.blend(m, EngineOps.blurred(s, (int) Math.max(3, f.span(0, 16) / 40)), EngineOps.skin(m, f), level);
    }

    private static void sharpen(Mat m, Face f, double level) { EngineOps.blend(m, EngineOps.sharpened(m), EngineOps.skin(m, f), level); }
    private static void teeth(Mat m, Face f, double level) { EngineOps.blend(m, EngineOps.whitened(m), EngineOps.teeth(m, f), level); }
    private static void eyeBags(Mat m, Face f, double level) { EngineOps.blend(m, EngineOps.brighter(EngineOps.blurred(m, 15), 1.05, 12), EngineOps.eyeBags(m, f), level); }
    private static void eyeLighten(Mat m, Face f, double level) { EngineOps.blend(m, EngineOps.brighter(m, 1.3, 20), EngineOps.eyes(m, f), level); }

    @Implementation protected static void FaceSmooth(long h, long frame, float level) { each(h, frame, (m, f) -> smooth(m, f, level)); }
    @Implementation protected static void FaceSharpen(long h, long frame, float level) { each(h, frame, (m, f) -> sharpen(m, f, level)); }
    @Implementation protected static void AutoTeethWhiten(long h, long frame, float level) { each(h, frame, (m, f) -> teeth(m, f, level)); }
    @Implementation protected static void RemoveEyeBag(long h, long frame, float level) { each(h, frame, (m, f) -> eyeBags(m, f, level)); }
    @Implementation protected static void EyeLighten(long h, long frame, float level) { each(h, frame, (m, f) -> eyeLighten(m, f, level)); }

    /** Flags in order: smooth, lighten skin, eye bags, eye brighten, teeth, sharpen, enlarge eyes. */
    @Implementation
    protected static void Magic(long h, long frame, boolean[] on, float level) {
        each(h, frame, (m, f) -> {
            if (on.length > 0 && on[0]) smooth(m, f, level);
            if (on.length > 1 && on[1]) EngineOps.blend(m, EngineOps.brighter(m, 1.1, 15), EngineOps.skin(m, f), level);
            if (on.length > 2 && on[2]) eyeBags(m, f, level);
            if (on.length > 3 && on[3]) eyeLighten(m, f, level * 0.5);
            if (on.length > 4 && on[4]) teeth(m, f, level);
            if (on.length > 5 && on[5]) sharpen(m, f, level * 0.5);
        });
        // The eye enlargement runs as a separate pass through each after all the tone flags, so it
        // warps the already toned frame, at 0.2 * level instead of EyeSize's 0.3 * level.
        if (on.length > 6 && on[6]) eyes(h, frame, 0.2 * level, 0.2 * level, 0, 0);
    }

    /** Preparation calls: this stand-in works from the frame of each effect call and keeps nothing. */
    @Implementation protected static void SmoothTemplate(long h, long frame) { }
    @Implementation protected static void SharpenTemplate(long h, long frame) { }
    @Implementation protected static void TeethBright(long h, long reference, long frame) { }

    // ---- colour

    @Implementation
    protected static void ChangeLip(long h, long frame, byte[] colour, float level, float alpha, boolean edge) {
        each(h, frame, (m, f) -> EngineOps.blend(m, EngineOps.solid(m, colour), EngineOps.lips(m, f), alpha));
    }

    @Implementation
    protected static void ChangeLipWithFaceData(long h, long frame, byte[] colour, float level, float alpha, boolean edge, byte[] face, int n) {
        withFaces(h, frame, face, n, (m, f) -> EngineOps.blend(m, EngineOps.solid(m, colour), EngineOps.lips(m, f), alpha));
    }

    @Implementation
    protected static void ChangeSkin(long h, long frame, byte[] colour, float level, float alpha) {
        each(h, frame, (m, f) -> EngineOps.blend(m, EngineOps.solid(m, colour), EngineOps.skin(m, f), alpha * 0.6));
    }

    @Implementation
    protected static void GetAutoSkinArea(long h, long frame, long maskOut, float threshold) {
        Mat out = EngineOps.at(maskOut);
        out.setTo(new org.opencv.core.Scalar(0));
        each(h, frame, (m, f) -> {
            Mat s = turned(h, EngineOps.skin(m, f));
            Core.max(s, out, s);
            s.copyTo(out);
        });
    }

    @Implementation
    protected static void SetManualSkinArea(long h, long mask) {
        manualSkin.put(h, EngineOps.at(mask).clone());
    }

    @Implementation
    protected static void ChangeSkinManual(long h, long frame, byte[] colour, float level, float alpha) {
        Mat mask = manualSkin.get(h);
        if (frame == 0 || mask == null) return;
        Mat m = EngineOps.at(frame), sized = new Mat();
        Imgproc.resize(mask, sized, m.size());
        EngineOps.blend(m, EngineOps.solid(m, colour), sized, alpha * 0.6);
    }

    private static void iris(Mat m, Face f, long lensMask, byte[] colour, float level, float alpha) {
        for (int e = 0; e < 2; e++) {
            int[] p = f.pupils[e];
            Mat region = EngineOps.mask(m);
            Imgproc.circle(region, new Point(p[0], p[1]), Math.max(1, p[2]), new org.opencv.core.Scalar(255), -1);
            Mat lens = EngineOps.place(m, lensMask, EngineOps.around(new Point(p[0], p[1]), 2 * p[2], 2 * p[2]), false);
            if (Core.countNonZero(lens) > 0) Core.min(region, lens, region);
            Core.min(region, EngineOps.eye(m, f, e), region);
            EngineOps.blend(m, EngineOps.solid(m, colour), region, alpha * Math.min(1, level));
        }
    }

    @Implementation
    protected static void EyeColor(long h, long frame, long lens, long lensMask, byte[] colour, float level, float alpha) {
        each(h, frame, (m, f) -> iris(m, f, lensMask, colour, level, alpha));
    }

    @Implementation
    protected static void EyeColorWithFaceData(long h, long frame, long lens, long lensMask, byte[] colour, float level, float alpha, byte[] face, int n) {
        withFaces(h, frame, face, n, (m, f) -> iris(m, f, lensMask, colour, level, alpha));
    }

    /**
     * One eye pattern per eye: mask0 on the left eye and mask1 (or mask0 mirrored) on the right,
     * stretched over a box of size times the eye width, raised by lift eye widths, tinted with colour.
     */
    private static Effect eyePattern(long mask0, long mask1, byte[] colour, float alpha, double size, double lift) {
        return (m, f) -> {
            for (int e = 0; e < 2; e++) {
                double w = f.span(36 + 6 * e, 39 + 6 * e);
                Point c = f.mid(36 + 6 * e, 41 + 6 * e);
                Rect box = EngineOps.around(new Point(c.x, c.y - lift * w), size * w, size * w * 0.6);
                long mask = e == 1 && mask1 != 0 ? mask1 : mask0;
                EngineOps.blend(m, EngineOps.solid(m, colour), EngineOps.place(m, mask, box, e == 1 && mask1 == 0), alpha);
            }
        };
    }

    @Implementation
    protected static void EyeLiner(long h, long frame, long m0, long m1, byte[] recs, int count, byte[] colour, float alpha) {
        each(h, frame, eyePattern(m0, count > 1 ? m1 : 0, colour, alpha, 1.6, 0.1));
    }

    @Implementation
    protected static void EyeLinerWithFaceData(long h, long frame, long m0, long m1, byte[] recs, int count, byte[] colour, float alpha, byte[] face, int n) {
        withFaces(h, frame, face, n, eyePattern(m0, count > 1 ? m1 : 0, colour, alpha, 1.6, 0.1));
    }

    @Implementation
    protected static void EyeShadow(long h, long frame, long m0, long m1, byte[] recs, int count, byte[] colour, float alpha) {
        each(h, frame, eyePattern(m0, count > 1 ? m1 : 0, colour, alpha, 1.8, 0.3));
    }

    @Implementation
    protected static void EyeShadowWithFaceData(long h, long frame, long m0, long m1, byte[] recs, int count, byte[] colour, float alpha, byte[] face, int n) {
        withFaces(h, frame, face, n, eyePattern(m0, count > 1 ? m1 : 0, colour, alpha, 1.8, 0.3));
    }

    @Implementation
    protected static void EyeLash(long h, long frame, long m0, long m1, byte[] recs, int count, byte[] colour, float alpha) {
        each(h, frame, eyePattern(m0, count > 1 ? m1 : 0, colour, alpha, 1.7, 0.15));
    }

    @Implementation
    protected static void EyeLashWithFaceData(long h, long frame, long m0, long m1, byte[] recs, int count, byte[] colour, float alpha, byte[] face, int n) {
        withFaces(h, frame, face, n, eyePattern(m0, count > 1 ? m1 : 0, colour, alpha, 1.7, 0.15));
    }

    @Implementation
    protected static void EyeDoubleLid(long h, long frame, long m0, long m1, byte[] recs, int count, byte[] colour, float alpha) {
        each(h, frame, eyePattern(m0, count > 1 ? m1 : 0, colour, alpha, 1.4, 0.2));
    }

    @Implementation
    protected static void EyeDoubleLidWithFaceData(long h, long frame, long m0, long m1, byte[] recs, int count, byte[] colour, float alpha, byte[] face, int n) {
        withFaces(h, frame, face, n, eyePattern(m0, count > 1 ? m1 : 0, colour, alpha, 1.4, 0.2));
    }

    /** Tints both brows with colour at level, through the brow pattern stretched over each brow when given. */
    @Implementation
    protected static void RemoveEyebrow(long h, long frame, long pattern, long mask, byte[] browPoints, byte[] colour, float level, float amount) {
        each(h, frame, (m, f) -> {
            Mat brows = EngineOps.brows(m, f);
            for (int b = 0; b < 2; b++) {
                Point c = f.mid(17 + 5 * b, 21 + 5 * b);
                double len = f.span(17 + 5 * b, 21 + 5 * b) * 1.2;
                Mat p = EngineOps.place(m, pattern, EngineOps.around(c, len, len * 0.4), b == 1);
                if (Core.countNonZero(p) > 0) Core.max(brows, p, brows);
            }
            EngineOps.blend(m, EngineOps.solid(m, colour), EngineOps.blurred(brows, 3), level);
        });
    }
}
