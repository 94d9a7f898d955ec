package com.talmenia.FaceDetectEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Mat;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import torvidex.perfect.beauty.camera.face.makeover.editor.TestPortraits;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FaceDetectorTest {

    private static int detect(FaceDetectionResult[] results, int portraits) {
        FaceDetector detector = new FaceDetector();
        detector.loadModels(RuntimeEnvironment.getApplication());
        for (int i = 0; i < results.length; i++) results[i] = new FaceDetectionResult();
        Mat frame = TestPortraits.rgb(TestPortraits.draw(portraits));
        int count = detector.detectFaces(frame.getNativeObjAddr(), results);
        frame.release();
        return count;
    }

    @Test
    public void portraitGivesOneFaceWithItsLandmarksOnTheFace() {
        FaceDetectionResult[] results = new FaceDetectionResult[10];
        assertEquals(1, detect(results, 1));
        FaceDetectionResult.DetectionInfo face = results[0].faceInfo;
        // the drawn face: centre (100, 120), 140 x 190
        assertEquals(100, face.rect.centerX(), 3);
        assertEquals(120, face.rect.centerY(), 3);
        for (PointF p : face.lands) assertTrue(p.toString(), face.rect.contains((int) p.x, (int) p.y));
        assertEquals(72, face.pupils[0].x, 3);
        assertEquals(128, face.pupils[1].x, 3);
        assertEquals(165, (face.lands[51].y + face.lands[57].y) / 2, 3);
    }

    @Test
    public void plainPictureGivesNoFaceAndTwoPortraitsTwo() {
        assertEquals(0, detect(new FaceDetectionResult[10], 0));
        assertEquals(2, detect(new FaceDetectionResult[10], 2));
    }
}
