package torvidex.perfect.beauty.camera.face.makeover.editor.gui.help.dialogs;

import torvidex.perfect.beauty.camera.face.makeover.editor.gui.model.FilterModel;

import android.app.Activity;

import util.log.a_2;

public class HelpDialogsFactory {

    public static void show(final Activity activity, final FilterModel filterModel, boolean delayed,
                            boolean enableDismissOnClick) {

        a_2.a("HelpDialogsFactory filterModel %s", filterModel);
        a_2.a("enableDismiss %s", enableDismissOnClick);

        // enableDismissOnClick is only logged. The dialog is always shown with click dismissal
        // enabled.
        HelpDialogFragment.show(activity, filterModel, delayed, true);
    }
}
