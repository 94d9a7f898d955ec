/*
 * Click listener bound to one ImageView: each click passes that stored image and the clicked view
 * to StartActivity.onImageClicked, then calls meraAD.ADD_Chalao on the same activity.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.activities;

import android.view.View;
import android.widget.ImageView;

public final class StartImageClickListener implements View.OnClickListener {
    public StartImageClickListener(
            StartActivity activity,
            ImageView image
    ) {
        this.activity = activity;
        this.image = image;
    }

    @Override
    public final void onClick(View view) {
        activity.onImageClicked(this.image, view);
        activity.meraAD.ADD_Chalao();
    }

    private final StartActivity activity;
    private final ImageView image;
}
