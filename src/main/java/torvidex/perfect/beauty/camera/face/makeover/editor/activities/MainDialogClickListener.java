package torvidex.perfect.beauty.camera.face.makeover.editor.activities;

import android.content.DialogInterface;

/**
 * Passes the dialog button to the activity, then calls the activity's meraAD hook.
 */
public final class MainDialogClickListener implements DialogInterface.OnClickListener {
    public MainDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface it, int which) {
        activity.onLeaveConfirmed(it, which);
        activity.meraAD.ADD_Chalao();
    }

    private final MainActivity activity;
}
