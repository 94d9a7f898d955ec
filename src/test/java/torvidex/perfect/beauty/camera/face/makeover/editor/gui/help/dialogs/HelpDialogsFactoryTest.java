/*
 * Checks that a tool's help opens as a video dialog fragment that its "Got it" button closes.
 * HelpDialogsFactory.show is called for the crop tool, and the main looper is drained so the
 * fragment transaction commits. The dialog is found under the HelpDialogFragment class name tag.
 * The button's label is checked, and after the click and another drain the dialog must no longer
 * be showing.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.help.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import torvidex.perfect.beauty.camera.face.makeover.editor.AppRule;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.model.FilterModel;

@RunWith(RobolectricTestRunner.class)
public class HelpDialogsFactoryTest {
    @Rule public final AppRule app = new AppRule();

    /** A tool with a help video shows it in a dialog that "Got it" closes. */
    @Test
    public void helpVideoDialogClosesOnGotIt() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The crop FilterModel is built with FilterModel.create for the activity, as a caller
        // would build it. Both flags are passed as false.
        HelpDialogsFactory.show(activity, FilterModel.create(activity, ToolType.CROP), false, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The factory adds the fragment under the fully qualified HelpDialogFragment class name,
        // so the lookup must use that same tag.
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(HelpDialogFragment.class.getName())).getDialog();
        assertTrue(dialog.isShowing());
        TextView gotIt = dialog.findViewById(R.id.btn_got_it);
        assertEquals(activity.getString(R.string.showcase_got_it_text), gotIt.getText().toString());

        gotIt.performClick();
        // The dismiss is checked only after this idle, because the close posts its work to the
        // main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
