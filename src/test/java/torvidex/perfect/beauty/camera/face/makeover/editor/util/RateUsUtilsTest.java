package torvidex.perfect.beauty.camera.face.makeover.editor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.time.Duration;

import tap.lib.rateus.dialog.RateUsDialog;
import torvidex.perfect.beauty.camera.face.makeover.editor.AppRule;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;

/**
 * Every test starts with the rate-us dialog already on screen from one automatic showing, and
 * finds its views under the tag "rate_us_dialog".
 */
@RunWith(RobolectricTestRunner.class)
public class RateUsUtilsTest {
    @Rule public final AppRule app = new AppRule();
    private AppCompatActivity activity;

    @Before
    public void showRateUs() {
        // setup() takes the activity to resumed, so the dialog's fragment transaction can commit.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // the rate-us preferences are a process singleton: start from the enabled default
        RateUsDialog.setShouldShow(activity, true);
        assertTrue(RateUsUtils.showRateUs(activity, false, null));
        // The dialog only appears once the main looper runs; without this idle, view() finds no
        // fragment and throws.
        idle(2);
    }

    /** Five stars offer the store: its button opens the store page of the app. */
    @Test
    public void fiveStarsOpenTheStore() {
        // Star ids count from zero, so rate4 is the fifth star.
        tap(R.id.btn_rate4_passive);
        tap(R.id.btn_rate_google_play);

        // Gives the oldest started intent not yet taken, here the one the store button sent.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }

    /** Two stars ask for feedback, which goes out as a mail with the rating; no second showing within two days. */
    @Test
    public void twoStarsSendFeedbackMail() {
        // Straight after the showing in setup, a second automatic request is refused.
        assertFalse(RateUsUtils.showRateUs(activity, false, null));
        tap(R.id.btn_rate1_passive);
        ((EditText) view(R.id.field_feedback)).setText("Too slow");
        // The typed text must be in place before sending, since it leads the mail body.
        tap(R.id.btn_send_feedback);
        idle(5);

        // The started intent wraps the mail, as a chooser does; EXTRA_INTENT holds the mail
        // itself.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        // rate1 is the second star, hence "Rated: 2".
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Too slow\n\nRated: 2\n"));
        // a mail app declares SENDTO with mailto: and no MIME type, and must be offered
        ComponentName mailApp = new ComponentName("mail.app", "mail.app.Compose");
        // A filter with a scheme but no MIME type matches only an intent with no type, so this
        // checks the mail sets none.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("mailto");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mailApp, filter);
        // Exactly one: the fake mail app is the only SENDTO handler registered.
        assertEquals(1, activity.getPackageManager().queryIntentActivities(mail, 0).size());
    }

    /** A star tap while the feedback field keeps focus but its keyboard was dismissed leaves the keyboard closed. */
    @Test
    @Config(shadows = ServedField.class)
    public void starTapKeepsADismissedKeyboardClosed() {
        tap(R.id.btn_rate1_passive);
        // Must hold, or the star tap would not run with the field focused.
        assertTrue(view(R.id.field_feedback).requestFocus());
        tap(R.id.btn_rate2_passive);
        // The shadow tracks show and hide requests; the keyboard must not be reopened by the tap.
        assertFalse(shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible());
    }

    /** The first automatic showings offer no close button; one shown by default does, and it closes the dialog. */
    @Test
    public void closeButtonFollowsItsSetting() {
        // Five seconds after the automatic showing, its close button is still hidden.
        idle(3);
        assertEquals(View.INVISIBLE, view(R.id.btn_close).getVisibility());
        ((RateUsDialog) activity.getSupportFragmentManager().findFragmentByTag("rate_us_dialog")).dismissDialog(false);
        // Shown directly, not through RateUsUtils, so it counts as a default showing.
        new RateUsDialog().showDialog(activity, activity.getSupportFragmentManager(), activity.getPackageName());
        idle(5);
        assertEquals(View.VISIBLE, view(R.id.btn_close).getVisibility());
        tap(R.id.btn_close);
        // Closing removes the fragment from the manager, not just its view.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("rate_us_dialog"));
    }

    /** As on a device, the input method serves the focused field (the host's serves none). */
    @Implements(InputMethodManager.class)
    public static class ServedField extends ShadowInputMethodManager {
        /**
         * Replaces the shadow's answer, so only the view that has focus counts as served.
         */
        @Implementation
        protected boolean isActive(View view) {
            return view.isFocused();
        }
    }

    /**
     * Throws if no dialog is showing, since the fragment lookup gives null.
     */
    private View view(int id) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("rate_us_dialog");
        return dialog.getView().findViewById(id);
    }

    /**
     * Two seconds let the dialog react to the click before the next step.
     */
    private void tap(int id) {
        view(id).performClick();
        idle(2);
    }

    /**
     * Moves the looper's clock ahead and runs every task due by then, delayed ones included.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
