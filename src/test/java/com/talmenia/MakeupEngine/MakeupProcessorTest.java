package com.talmenia.MakeupEngine;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.talmenia.FaceDetectEngine.ByteUtils;
import com.talmenia.FaceDetectEngine.FaceDetectionResult;
import com.talmenia.FaceDetectEngine.FaceDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import torvidex.perfect.beauty.camera.face.makeover.editor.TestPortraits;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.BitmapUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MakeupProcessorTest {

    @Test
    public void lipColourChangesPixelsInsideTheLipsOnly() {
        lipColourOnLipsOnly(0);
    }

    /** As CropActivity leaves it: the photo turned right, the landmarks still those of the upright photo. */
    @Test
    public void lipColourFollowsTheLipsOfTheRotatedPhoto() {
        lipColourOnLipsOnly(90);
    }

    private void lipColourOnLipsOnly(int rotation) {
        Bitmap photo = TestPortraits.draw(1);
        Mat frame = TestPortraits.rgb(photo);
        FaceDetectionResult[] faces = {new FaceDetectionResult()};
        FaceDetector detector = new FaceDetector();
        detector.loadModels(RuntimeEnvironment.getApplication());
        detector.detectFaces(frame.getNativeObjAddr(), faces);
        frame = TestPortraits.rgb(BitmapUtils.rotate(photo, rotation));
        MakeupProcessor makeup = new MakeupProcessor();
        makeup.createEngine();
        makeup.initializeFaceData(frame.getNativeObjAddr(), faces, 1, rotation, false);

        Mat before = frame.clone(), diff = new Mat(), changed = new Mat();
        byte[] purple = new byte[4];
        ByteUtils.writeIntLittleEndian(Color.rgb(150, 0, 200), purple, 0);
        makeup.applyLipColor(frame.getNativeObjAddr(), purple, 0.3f, 0.5f, false);

        Core.absdiff(before, frame, diff);
        Imgproc.cvtColor(diff, diff, Imgproc.COLOR_RGB2GRAY);
        Core.findNonZero(diff, changed);
        Point[] lips = new Point[12];
        for (int i = 0; i < 12; i++) {
            PointF p = faces[0].faceInfo.lands[48 + i];
            lips[i] = rotation == 0 ? new Point(p.x, p.y) : new Point(photo.getHeight() - p.y, p.x);
        }
        Rect lipBox = Imgproc.boundingRect(new MatOfPoint(lips));
        Rect changedBox = Imgproc.boundingRect(changed);
        assertTrue(changed.rows() > 200);
        assertTrue(changedBox + " in " + lipBox, lipBox.x - 1 <= changedBox.x && lipBox.y - 1 <= changedBox.y
                && changedBox.br().x <= lipBox.br().x + 1 && changedBox.br().y <= lipBox.br().y + 1);
    }
}
