/*
 * Checks StartActivity's launcher choices under Robolectric: the demo pictures, settings and the
 * gallery picker. Started intents are read from the shadow activity and passed to
 * MainActivityTest.open, so each test also checks that MainActivity accepts them.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import torvidex.perfect.beauty.camera.face.makeover.editor.AppRule;
import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Rule public final AppRule app = new AppRule();

    /**
     * The field initialiser builds a fresh launcher for each test.
     */
    private final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

    /** The launcher offers the demo pictures (each opens MainActivity showing it) and the settings. */
    @Test
    public void launcherOpensDemoPicturesAndSettings() throws Exception {
        ViewGroup demos = start.findViewById(R.id.ll_start_demo_images);
        // There are two demo rows; the first passes its drawable id in DEMO_PIC_RES and sets
        // USED_DEMO_PIC.
        assertEquals(2, demos.getChildCount());
        demos.getChildAt(0).performClick();
        Intent demo = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), demo.getComponent().getClassName());
        assertTrue(demo.getBooleanExtra("USED_DEMO_PIC", false));
        assertEquals(R.drawable.demo_portrait_1, demo.getIntExtra("DEMO_PIC_RES", -1));
        ImageView canvas = MainActivityTest.open(demo).findViewById(R.id.user_photo_canvas);
        // After MainActivity loads the first demo, the canvas shows a picture 240 px wide.
        assertEquals(240, canvas.getDrawable().getIntrinsicWidth());

        start.findViewById(R.id.ll_start_settings).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    /** A photo picked in the picker (result 9999) opens MainActivity, which finds its face and prepares the makeup engine. */
    @Test
    public void pickedPhotoReachesMainWithItsFace() throws Exception {
        start.findViewById(R.id.ll_start_gallery).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(9999, picker.requestCode);
        // The picker must allow a single picture; because the default here is true, a missing
        // extra fails the check.
        assertFalse(picker.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        File photo = MainActivityTest.photoFile(1);
        // The picker's answer is played back with the photo's file Uri as its data.
        shadowOf(start).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent next = shadowOf(start).getNextStartedActivity();
        // The launcher passes the picked photo on as a file path, not as a Uri.
        assertEquals(photo.getPath(), next.getStringExtra("URI_PIC_PATH"));
        assertFalse(next.getBooleanExtra("USED_DEMO_PIC", true));
        MainActivityTest.open(next);
        assertEquals(1, FaceState.getInstance().getFaceCount());
        assertTrue(FaceState.getInstance().isReady());
    }
}
