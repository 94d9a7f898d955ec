/*
 * Shows a cancelable alert with the no-face message; its OK button dismisses the dialog and then
 * calls the optional listener, but does neither once the activity is finishing.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.dialog;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class NoFaceDialog {
    public static void show(final Activity activity,
                                        final DialogInterface.OnDismissListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setTitle("\uD83D\uDEAB\uD83E\uDDD0 Oops...");
        builder.setMessage(R.string.msg_no_face);
        // The listener runs only from this button; closing the dialog with the back button does
        // not reach it.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            if (!activity.isFinishing()) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
            }
        });
        builder.show();
    }
}
