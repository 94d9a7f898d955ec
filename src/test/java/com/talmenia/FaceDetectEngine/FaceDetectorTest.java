/*
 * Robolectric tests of FaceDetector on drawn test portraits, and of how it copies its models. The
 * detect helper loads the models, runs detection on a freshly drawn RGB frame, fills the given
 * result array and returns the face count. The tests then check the count and where the first
 * face's features lie. The last test makes one raw model resource fail while copying, loads again
 * normally and checks the copied files.
 */
package com.talmenia.FaceDetectEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.PointF;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import facemodel.res.RawResourceIds;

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

    /**
     * Loads the models again on every call, through the application context.
     */
    private static int detect(FaceDetectionResult[] results, int portraits) {
        FaceDetector detector = new FaceDetector();
        detector.loadModels(RuntimeEnvironment.getApplication());
        // Every slot gets a fresh result object before detection, so nothing from an earlier run
        // carries over.
        for (int i = 0; i < results.length; i++) results[i] = new FaceDetectionResult();
        Mat frame = TestPortraits.rgb(TestPortraits.draw(portraits));
        int count = detector.detectFaces(frame.getNativeObjAddr(), results);
        // Frees the frame's native pixel data once detection is done.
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
        // Every landmark must fall inside the detected face box.
        for (PointF p : face.lands) assertTrue(p.toString(), face.rect.contains((int) p.x, (int) p.y));
        // Pupil x values and the mean height of two landmarks, each within 3 px of the value the
        // drawn face should give.
        assertEquals(72, face.pupils[0].x, 3);
        assertEquals(128, face.pupils[1].x, 3);
        assertEquals(165, (face.lands[51].y + face.lands[57].y) / 2, 3);
    }

    @Test
    public void plainPictureGivesNoFaceAndTwoPortraitsTwo() {
        assertEquals(0, detect(new FaceDetectionResult[10], 0));
        assertEquals(2, detect(new FaceDetectionResult[10], 2));
    }

    /** A model copy that fails midway (I/O error) is redone by the next start, which leaves every model whole. */
    @Test
    public void modelCopyFailedMidwayIsRedoneNextTime() {
        Context app = RuntimeEnvironment.getApplication();
        Resources res = app.getResources();
        // Uses the app's own assets and configuration, but the tris_68 raw stream throws on its
        // first read, so copying that model fails partway.
        Resources failing = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                InputStream in = super.openRawResource(id);
                return id != RawResourceIds.tris_68 ? in : new FilterInputStream(in) {
                    @Override
                    public int read(byte[] b, int off, int len) throws IOException {
                        throw new IOException("storage full");
                    }
                };
            }
        };
        // The first load copies through the failing resources and the second uses the normal ones.
        new FaceDetector().loadModels(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return failing;
            }
        });
        new FaceDetector().loadModels(app);

        // Both the file that failed and a nested file of another model must be non-empty
        // afterwards.
        File model = new File(app.getDir("data", Context.MODE_PRIVATE), "model");
        assertTrue(new File(model, "tris_68.txt").length() > 0);
        assertTrue(new File(model, "model_inner/pdms/pdm_51_inner.txt").length() > 0);
    }
}
