/*
 * Click handler bound to one ImageView. Each click passes that stored image view plus the clicked
 * view to StartActivity.onButtonClick, then calls meraAD.ADD_Chalao.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.activities;

import android.view.View;
import android.widget.ImageView;

public final class StartClickListener implements View.OnClickListener {

    private final StartActivity activity;
    private final ImageView imageView;

    public StartClickListener(final StartActivity activity, final ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.onButtonClick(this.imageView, view);
        this.activity.meraAD.ADD_Chalao();
    }
}
