/*
 * Click handler that passes the clicked view to MainActivity.onSaveClicked, then calls
 * meraAD.ADD_Chalao on the same activity, in that order.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.activities;

import android.view.View;

public final class MainClickListener implements View.OnClickListener {

    private final MainActivity activity;

    public MainClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.onSaveClicked(view);
        this.activity.meraAD.ADD_Chalao();
    }
}
