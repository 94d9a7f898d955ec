package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Root layout of the main screen that watches every touch on its way to the children without ever
 * taking one, to learn the user's finger size.
 */
public class NonTouchableCoordinatorLayout extends CoordinatorLayout {
    private OnFingerSizeCaughtListener listener;

    public NonTouchableCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFingerSizeCaughtListener(OnFingerSizeCaughtListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the size of each first touch as a percentage of the largest touch the screen can
     * detect (MotionEvent.getSize), the scale the brush panel takes its start radius from. Touches
     * whose size the screen does not report (0) are ignored.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only the first finger of a gesture is measured, once per gesture. For example, a size of
        // 0.12 is reported as 12.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null && event.getSize() > 0) {
            listener.onFingerSizeCaught(event.getSize() * 100);
        }
        // Always false, so every touch still reaches the children and this layout never takes over
        // a gesture.
        return false;
    }

    public interface OnFingerSizeCaughtListener {
        void onFingerSizeCaught(float fingerSize);
    }
}
