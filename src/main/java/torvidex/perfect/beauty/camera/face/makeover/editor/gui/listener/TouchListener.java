package torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener;

import android.view.MotionEvent;

public interface TouchListener {

    /**
     * This is the only method that implementers must provide.
     */
    void onTouch2(MotionEvent e);

    default void onEditStart(){};
    default void onEditEnd(){};

    default void onPause2() {
    }
    default void onResume2() {
    }

    default void onReset(){}

}
