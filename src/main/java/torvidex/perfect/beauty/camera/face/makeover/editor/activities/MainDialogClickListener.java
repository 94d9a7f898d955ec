/*
 * Dialog button listener that passes each click, with its dialog and button index, to
 * MainActivity.onLeaveConfirmed, then calls meraAD.ADD_Chalao on the same activity.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.activities;

import android.content.DialogInterface;

public final class MainDialogClickListener implements DialogInterface.OnClickListener {
    public MainDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.onLeaveConfirmed(dialog, which);
        activity.meraAD.ADD_Chalao();
    }

    private final MainActivity activity;
}
