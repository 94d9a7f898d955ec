/*
 * Only onRestoreTouch is required; every button callback defaults to an empty body, so
 * implementers override only what they handle.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener;

import android.view.MotionEvent;

public interface TouchListener {

    void onRestoreTouch(MotionEvent e);

    default void onApplyClicked(){};
    default void onBackwardClicked(){};

    default void onLandmarkClicked() {
    }
    default void onForwardClicked() {
    }

    default void onChangeFaceClicked(){}

}
