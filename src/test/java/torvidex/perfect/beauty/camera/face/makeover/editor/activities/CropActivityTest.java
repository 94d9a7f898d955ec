/*
 * Drives CropActivity through Robolectric against the process-wide FaceState. A drawn one-face
 * portrait is put into FaceState with its detected landmarks, and the tests click tabs and icons
 * by adapter position. They press done or cancel and poll until the screen finishes, then check
 * the bitmap size, a pixel at a computed place, and that the landmarks still pass checkLandmarks.
 * The rotate, mirror and crop case relies on the landmarks staying in the upright photo's
 * coordinates.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talmenia.FaceDetectEngine.FaceDetectionResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Mat;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import torvidex.perfect.beauty.camera.face.makeover.editor.AppRule;
import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.TalmeniaApp;
import torvidex.perfect.beauty.camera.face.makeover.editor.TestPortraits;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    @Rule
    public final AppRule app = new AppRule();

    /**
     * Read when JUnit builds the test object, which it does per test, so each test holds the
     * FaceState current at its start.
     */
    private final FaceState STATE = FaceState.getInstance();
    /**
     * Adapter positions: ROTATE_TAB and MIRROR_TAB are used in the tab strip, the others in the
     * icon strip below it.
     */
    private static final int ROTATE_TAB = 1, LEFT = 0, MIRROR_TAB = 2, HORIZONTALLY = 1, RATIO_3_2 = 2;

    /** FaceState as MainActivity leaves it: the 200x240 portrait, upright, with its detected face. */
    private Bitmap photoWithFace() {
        Bitmap photo = TestPortraits.draw(1);
        STATE.setCurrentBitmap(photo);
        STATE.setBaseBitmap(photo);
        STATE.rotation = 0;
        STATE.mirrored = false;
        // Ten empty result slots for detection to fill. The count it returns is what setFaces is
        // given.
        FaceDetectionResult[] faces = new FaceDetectionResult[10];
        for (int i = 0; i < faces.length; i++) faces[i] = new FaceDetectionResult();
        Mat frame = TestPortraits.rgb(photo);
        STATE.setFaces(faces, TalmeniaApp.getFaceDetectEngine(RuntimeEnvironment.getApplication()).detectFaces(frame.getNativeObjAddr(), faces));
        STATE.selectFace(0);
        return photo;
    }

    private static void idle() {
        // Advances the main looper's clock by 700 ms, so delayed posts up to then run, not only
        // ones already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    private static void click(Activity crop, int recycler, int position) {
        idle();
        RecyclerView list = crop.findViewById(recycler);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // Tabs take the click on their tv_tab view and icons on crop_container, the views the
        // click is sent to.
        item.findViewById(recycler == R.id.hrv_tabs ? R.id.tv_tab : R.id.crop_container).performClick();
    }

    /** Presses done or cancel and waits until the screen has finished; returns its result code. */
    private static int press(Activity crop, int button) throws InterruptedException {
        idle();
        crop.findViewById(button).performClick();
        // Polls for up to 500 rounds of 10 ms, about 5 seconds, idling the main looper each round
        // so work posted back to it can finish the screen.
        for (int i = 0; i < 500 && !crop.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(crop).getResultCode();
    }

    private static CropActivity open() {
        return Robolectric.buildActivity(CropActivity.class).setup().get();
    }

    @Test
    public void rotateLeftAndMirrorThenCropKeepTheLandmarksOnTheFace() throws InterruptedException {
        photoWithFace();
        // Copied into a new PointF so the later comparison uses landmark 8 as it was before either
        // crop.
        PointF chin = new PointF(STATE.getSelectedFace().faceInfo.lands[8].x, STATE.getSelectedFace().faceInfo.lands[8].y);

        CropActivity crop = open();
        click(crop, R.id.hrv_tabs, ROTATE_TAB);
        click(crop, R.id.crop_icons_container, LEFT);
        click(crop, R.id.hrv_tabs, MIRROR_TAB);
        click(crop, R.id.crop_icons_container, HORIZONTALLY);
        assertEquals(Activity.RESULT_OK, press(crop, R.id.footer_ib_done));
        Bitmap turned = STATE.getCurrentBitmap();
        // Turning a 200x240 photo a quarter turn swaps its sides to 240 wide and 200 high.
        assertEquals(240, turned.getWidth());
        assertEquals(200, turned.getHeight());
        // the lips (100, 165) turned left to (165, 100), then mirrored to (74, 100)
        int lips = turned.getPixel(74, 100);
        // Lip red (200, 40, 60) passes red above 150 with green below 90, while skin (224, 172,
        // 140) and the background both fail on green.
        assertTrue(Integer.toHexString(lips), Color.red(lips) > 150 && Color.green(lips) < 90);
        assertTrue(STATE.checkLandmarks(FaceState.LandmarkRegion.LAND_OUTLINE));

        // 3:2 over the turned 240x200 photo keeps rows 20..180, i.e. columns 20..180 of the upright face
        crop = open();
        click(crop, R.id.crop_icons_container, RATIO_3_2);
        assertEquals(Activity.RESULT_OK, press(crop, R.id.footer_ib_done));
        assertEquals(240, STATE.getCurrentBitmap().getWidth());
        // 3:2 across the full 240 width keeps 240 / 1.5 = 160 rows, leaving 20 rows off each side
        // of the 200.
        assertEquals(160, STATE.getCurrentBitmap().getHeight());
        // Landmarks stay in upright coordinates, so the 20 rows cut from the turned photo show as
        // 20 columns off upright x while y is unchanged. The tolerance is 1 pixel.
        assertEquals(chin.x - 20, STATE.getSelectedFace().faceInfo.lands[8].x, 1);
        assertEquals(chin.y, STATE.getSelectedFace().faceInfo.lands[8].y, 1);
        assertTrue(STATE.checkLandmarks(FaceState.LandmarkRegion.LAND_OUTLINE));
    }

    @Test
    public void cancelKeepsThePhotoAndItsOrientation() throws InterruptedException {
        Bitmap photo = photoWithFace();
        CropActivity crop = open();
        click(crop, R.id.hrv_tabs, ROTATE_TAB);
        click(crop, R.id.crop_icons_container, LEFT);
        // Cancel must report RESULT_CANCELED even after a rotation was chosen.
        assertEquals(Activity.RESULT_CANCELED, press(crop, R.id.footer_ib_cancel));
        // sameAs compares size, config and pixels, so an unturned copy with the same content would
        // also pass.
        assertTrue(photo.sameAs(STATE.getCurrentBitmap()));
        assertTrue(STATE.checkLandmarks(FaceState.LandmarkRegion.LAND_OUTLINE));
    }
}
