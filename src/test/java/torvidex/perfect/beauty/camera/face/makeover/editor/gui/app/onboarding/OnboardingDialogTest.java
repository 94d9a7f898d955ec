package torvidex.perfect.beauty.camera.face.makeover.editor.gui.app.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import torvidex.perfect.beauty.camera.face.makeover.editor.AppRule;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;

@RunWith(RobolectricTestRunner.class)
public class OnboardingDialogTest {
    @Rule public final AppRule app = new AppRule();

    /** Continue drags the pager page by page; on the last page it closes and reports onFinished. */
    @Test
    public void continueRunsThroughThePagesToOnFinished() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        boolean[] finished = {false};
        OnboardingDialog dialog = new OnboardingDialog(activity, new OnboardingListener() {
            @Override public void onFinished() { finished[0] = true; }
            @Override public void onCancelled() { }
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = dialog.findViewById(R.id.viewpager_videos);
        View continueButton = dialog.findViewById(R.id.continue_btn);

        for (int page = 1; page < 3; page++) {
            continueButton.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(page, pager.getCurrentItem());
        }
        continueButton.performClick();

        assertTrue(finished[0]);
        assertFalse(dialog.isShowing());
    }
}
