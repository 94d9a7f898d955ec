package com.talmenia.MakeupEngine;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MakeupProcessorTest {

    @Test
    public void lipColourChangesPixelsInsideTheLipsOnly() {
        Mat frame = TestPortraits.rgb(TestPortraits.draw(1));
        FaceDetectionResult[] faces = {new FaceDetectionResult()};
        FaceDetector detector = new FaceDetector();
        detector.loadModels(RuntimeEnvironment.getApplication());
        detector.detectFaces(frame.getNativeObjAddr(), faces);
        MakeupProcessor makeup = new MakeupProcessor();
        makeup.createEngine();
        makeup.initializeFaceData(frame.getNativeObjAddr(), faces, 1, 0, false);

        Mat before = frame.clone(), diff = new Mat(), changed = new Mat();
        byte[] purple = new byte[4];
        ByteUtils.writeIntLittleEndian(Color.rgb(150, 0, 200), purple, 0);
        makeup.applyLipColor(frame.getNativeObjAddr(), purple, 0.3f, 0.5f, false);

        Core.absdiff(before, frame, diff);
        Imgproc.cvtColor(diff, diff, Imgproc.COLOR_RGB2GRAY);
        Core.findNonZero(diff, changed);
        Point[] lips = new Point[12];
        for (int i = 0; i < 12; i++) lips[i] = new Point(faces[0].faceInfo.lands[48 + i].x, faces[0].faceInfo.lands[48 + i].y);
        Rect lipBox = Imgproc.boundingRect(new MatOfPoint(lips));
        Rect changedBox = Imgproc.boundingRect(changed);
        assertTrue(changed.rows() > 200);
        assertTrue(changedBox + " in " + lipBox, lipBox.x - 1 <= changedBox.x && lipBox.y - 1 <= changedBox.y
                && changedBox.br().x <= lipBox.br().x + 1 && changedBox.br().y <= lipBox.br().y + 1);
    }
}
