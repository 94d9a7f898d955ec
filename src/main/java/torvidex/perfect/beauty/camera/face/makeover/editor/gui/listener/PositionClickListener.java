package torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener;

import android.view.View;

/**
 * The adapterPosition argument receives the value of the holder's getLayoutPosition().
 */
public interface PositionClickListener {
    void onPositionClick(View view, int adapterPosition);
}
