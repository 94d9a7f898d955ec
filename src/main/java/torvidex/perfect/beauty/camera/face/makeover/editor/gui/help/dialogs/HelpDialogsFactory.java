/*
 * Logs the filter model and dismiss flag, then passes the request to HelpDialogFragment.show with
 * the same activity, model and delay, always passing true for dismiss by click.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.help.dialogs;

import torvidex.perfect.beauty.camera.face.makeover.editor.gui.model.FilterModel;

import android.app.Activity;

import util.log.Logger;

public class HelpDialogsFactory {

    public static void show(final Activity activity, final FilterModel filterModel, boolean delayed,
                            boolean enableDismissOnClick) {

        Logger.debug("HelpDialogsFactory filterModel %s", filterModel);
        Logger.debug("enableDismiss %s", enableDismissOnClick);

        HelpDialogFragment.show(activity, filterModel, delayed, true);
    }
}
