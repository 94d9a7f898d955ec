/*
 * Checks SettingActivity's rows under Robolectric: restore purchases, rate the app, the version
 * line and the repeating immersive mode. The field initialisers build a fresh activity for each
 * test, and rows are clicked or found by the text they show in the ListView.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import torvidex.perfect.beauty.camera.face.makeover.editor.AppRule;
import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule public final AppRule app = new AppRule();
    /**
     * JUnit's new instance per test means each test builds its own activity in this initialiser.
     */
    private final SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    private final ListView rows = activity.findViewById(R.id.lv_setting);

    /** Restore purchases asks the billing stand-in, which owns nothing: the "no purchase" message shows. */
    @Test
    public void restoreFindsNoPurchase() {
        // isMoving is set first so that the test can see restore clear it.
        FaceState.getInstance().isMoving = true;
        assertEquals(activity.getString(R.string.settings), activity.getSupportActionBar().getTitle());

        shadowOf(rows).clickFirstItemContainingText(activity.getString(R.string.restore_purchase));

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The message is read as the last child added to the content frame, where it is shown as a
        // view.
        TextView toast = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(activity.getString(R.string.premium_no_purchase), toast.getText().toString());
        assertFalse(FaceState.getInstance().isMoving);
        assertFalse(activity.isFinishing());
    }

    /** Rate the app opens the app's store page. */
    @Test
    public void rateRowOpensTheStore() {
        shadowOf(rows).clickFirstItemContainingText(activity.getString(R.string.rate_app));
        // The store link is built from the activity's own package name.
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** The immersive mode is re-applied every 1.5 s while the screen lives, and no more once it is destroyed. */
    @Test
    public void immersiveModeRepeatEndsWithTheScreen() {
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        View decor = screen.get().getWindow().getDecorView();
        // Two seconds of looper time cover at least one 1.5 s repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE);
        screen.pause().stop().destroy();
        // The flags are cleared after destroy, so any repeat still running would set them again
        // within the 3 s idle.
        decor.setSystemUiVisibility(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, decor.getSystemUiVisibility());
    }

    /** The version row shows the installed package's version name and code. */
    @Test
    public void versionRowFollowsThePackage() {
        // The mutable PackageInfo is changed before a second activity is built, so that activity
        // reads 2.5.1 and 301.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.versionName = "2.5.1";
        info.versionCode = 301;
        ListView opened = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.lv_setting);
        assertNotEquals(-1, shadowOf(opened).findIndexOfItemContainingText(activity.getString(R.string.version) + " 2.5.1 (301)"));
    }
}
