/*
 * Runs MakeupProcessor on drawn portraits. A FaceDetector fills the landmarks, and createEngine
 * must run before any other call. Each lip, eye colour or eyelash call then edits the RGB frame in
 * place through its native address, so every check compares the frame with a copy taken before the
 * call. The lip checks confine the change to the lip landmarks' box, both upright and with the
 * frame turned 90 degrees. A two-face check expects the right-hand face to change, and a shadowed
 * engine captures the eye records packed for a 32-bit process.
 */
package com.talmenia.MakeupEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Build;

import com.talmenia.FaceDetectEngine.ByteUtils;
import com.talmenia.FaceDetectEngine.FaceDetectionResult;
import com.talmenia.FaceDetectEngine.FaceDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import standin.engines.ShadowMakeupEngine;

import torvidex.perfect.beauty.camera.face.makeover.editor.TestPortraits;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.BitmapUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MakeupProcessorTest {

    @Test
    public void lipColourChangesPixelsInsideTheLipsOnly() {
        // Rotation 0 keeps the frame and the detected landmarks in the same coordinates.
        lipColourOnLipsOnly(0);
    }

    /** As CropActivity leaves it: the photo turned right, the landmarks still those of the upright photo. */
    @Test
    public void lipColourFollowsTheLipsOfTheRotatedPhoto() {
        lipColourOnLipsOnly(90);
    }

    /**
     * Passes only when more than 200 pixels change and every one lies within one pixel of the lip
     * landmarks' bounding box, with that box mapped into the turned frame.
     */
    private void lipColourOnLipsOnly(int rotation) {
        Bitmap photo = TestPortraits.draw(1);
        Mat frame = TestPortraits.rgb(photo);
        FaceDetectionResult[] faces = {new FaceDetectionResult()};
        FaceDetector detector = new FaceDetector();
        detector.loadModels(RuntimeEnvironment.getApplication());
        // Detection runs on the upright frame and fills faces in place.
        detector.detectFaces(frame.getNativeObjAddr(), faces);
        // The frame is replaced after detection, so the landmarks in faces stay those of the
        // upright photo while the engine gets the turned picture.
        frame = TestPortraits.rgb(BitmapUtils.rotate(photo, rotation));
        MakeupProcessor makeup = new MakeupProcessor();
        makeup.createEngine();
        // Only the rotation tells the engine how the upright landmarks relate to the turned frame.
        // The test expects the engine itself to map them.
        makeup.initializeFaceData(frame.getNativeObjAddr(), faces, 1, rotation, false);

        Mat before = frame.clone(), diff = new Mat(), changed = new Mat();
        byte[] purple = new byte[4];
        // Color.rgb gives the opaque value 0xFF9600C8, which is packed into the four-byte colour
        // the calls take.
        ByteUtils.writeIntLittleEndian(Color.rgb(150, 0, 200), purple, 0);
        makeup.applyLipColor(frame.getNativeObjAddr(), purple, 0.3f, 0.5f, false);

        Core.absdiff(before, frame, diff);
        Imgproc.cvtColor(diff, diff, Imgproc.COLOR_RGB2GRAY);
        // findNonZero yields one row per non-zero pixel, so rows() is the count. A difference that
        // rounds to zero in grey is not counted.
        Core.findNonZero(diff, changed);
        Point[] lips = new Point[12];
        for (int i = 0; i < 12; i++) {
            PointF p = faces[0].faceInfo.lands[48 + i];
            // The twelve landmarks from index 48 are taken as the lips. Turning right sends an
            // upright (x, y) to (height - y, x), so the lip centre (100, 165) of the 200x240 photo
            // lands near (75, 100).
            lips[i] = rotation == 0 ? new Point(p.x, p.y) : new Point(photo.getHeight() - p.y, p.x);
        }
        Rect lipBox = Imgproc.boundingRect(new MatOfPoint(lips));
        Rect changedBox = Imgproc.boundingRect(changed);
        assertTrue(changed.rows() > 200);
        // The one-pixel slack absorbs rounding between the landmark box and the pixels the engine
        // touches.
        assertTrue(changedBox + " in " + lipBox, lipBox.x - 1 <= changedBox.x && lipBox.y - 1 <= changedBox.y
                && changedBox.br().x <= lipBox.br().x + 1 && changedBox.br().y <= lipBox.br().y + 1);
    }

    /** Lip colour, eye colour and eyelash given two faces change the second face (right half) too. */
    @Test
    public void faceDataCallsWithTwoFacesChangeBoth() {
        Mat frame = TestPortraits.rgb(TestPortraits.draw(2));
        FaceDetectionResult[] faces = {new FaceDetectionResult(), new FaceDetectionResult()};
        FaceDetector detector = new FaceDetector();
        detector.loadModels(RuntimeEnvironment.getApplication());
        assertEquals(2, detector.detectFaces(frame.getNativeObjAddr(), faces));
        MakeupProcessor makeup = new MakeupProcessor();
        makeup.createEngine();
        byte[] purple = new byte[4];
        ByteUtils.writeIntLittleEndian(Color.rgb(150, 0, 200), purple, 0);
        long addr = frame.getNativeObjAddr();

        // colRange is a view sharing the frame's data, so right shows the engine's in-place edits.
        // before is an independent copy.
        Mat right = frame.colRange(TestPortraits.W, 2 * TestPortraits.W), before = right.clone();
        makeup.applyLipColorToFaces(addr, purple, 0.3f, 0.5f, false, faces, 2);
        assertTrue(changes(before, right) > 100);
        // Refreshing the baseline makes each count cover only the call just made.
        right.copyTo(before);
        makeup.applyEyeColor(addr, 0, 0, purple, 1f, 0.5f, faces, 2);
        assertTrue(changes(before, right) > 20);
        right.copyTo(before);
        // A 20x20 single-channel pattern filled with 255. Only its native address reaches the
        // engine, so it must stay alive through the call.
        Mat pattern = new Mat(20, 20, CvType.CV_8UC1, new Scalar(255));
        makeup.applyEyeLashForFaces(addr, eyes(pattern), 2, purple, 0.5f, faces, 2);
        assertTrue(changes(before, right) > 100);
    }

    /** A 32-bit process on a device listing 64- and 32-bit ABIs hands the engine 32-bit eye records (2 x 48 bytes). */
    @Test
    @Config(shadows = RecordingEngine.class)
    public void thirtyTwoBitProcessPacksThirtyTwoBitEyeRecords() {
        ShadowBuild.setSupportedAbis(new String[]{"arm64-v8a", "armeabi-v7a", "armeabi"});
        // CPU_ABI is a static final field of Build, so it is set by reflection. The process then
        // reports a 32-bit ABI while the device list starts with the 64-bit one.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "armeabi-v7a");
        MakeupProcessor makeup = new MakeupProcessor();
        makeup.createEngine();
        // Frame address 0 and an empty pattern are enough here, because the shadow replaces the
        // native EyeLash and touches neither.
        makeup.applyEyeLash(0, eyes(new Mat()), 2, new byte[4], 0.5f);
        assertEquals(96, RecordingEngine.records.length);
    }

    @Implements(MakeupEngine.class)
    public static class RecordingEngine extends ShadowMakeupEngine {
        /**
         * Static because the shadowed method is static. It holds the record array of the latest
         * call.
         */
        static byte[] records;

        @Implementation
        protected static void EyeLash(long h, long frame, long m0, long m1, byte[] recs, int count, byte[] colour, float alpha) {
            records = recs;
        }
    }

    /** Both eyes with the given pattern Mat (the caller keeps it alive). */
    private static MakeupParams[] eyes(Mat pattern) {
        MakeupParams[] eyes = {new MakeupParams(), new MakeupParams()};
        // Both eyes share the one pattern address.
        for (MakeupParams eye : eyes) eye.handle = pattern.getNativeObjAddr();
        return eyes;
    }

    /**
     * Counts pixels whose grey-converted absolute difference is non-zero, so identical Mats give
     * 0.
     */
    private static int changes(Mat before, Mat after) {
        Mat diff = new Mat();
        Core.absdiff(before, after, diff);
        Imgproc.cvtColor(diff, diff, Imgproc.COLOR_RGB2GRAY);
        return Core.countNonZero(diff);
    }
}
