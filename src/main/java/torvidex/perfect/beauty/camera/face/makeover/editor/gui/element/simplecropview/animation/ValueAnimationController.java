/*
 * Adapts a ValueAnimator running from 0 to 1 into a CropAnimator: the constructor registers this
 * object for the animator's lifecycle and frame callbacks and sets the interpolator, and each
 * callback is forwarded to the current AnimationListener. The one animator is reused across start
 * calls, and its callbacks arrive on the thread that started it.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.simplecropview.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.view.animation.Interpolator;

@TargetApi(14)
public class ValueAnimationController implements CropAnimator, Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    private AnimationListener listener = new AnimationListener() {
        public void onEnd() {
        }

        public void onStart() {
        }

        public void onUpdate(float fraction) {
        }
    };
    private ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});

    public ValueAnimationController(Interpolator interpolator) {
        this.animator.addListener(this);
        this.animator.addUpdateListener(this);
        this.animator.setInterpolator(interpolator);
    }

    public void cancel() {
        this.animator.cancel();
    }

    /**
     * Cancelling reports onEnd here too, so a listener hears the end whether the run finished or
     * was stopped.
     */
    public void onAnimationCancel(Animator animation) {
        this.listener.onEnd();
    }

    public void onAnimationEnd(Animator animation) {
        this.listener.onEnd();
    }

    public void onAnimationRepeat(Animator animation) {
    }

    public void onAnimationStart(Animator animation) {
        this.listener.onStart();
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        // Forwards the interpolated fraction, so the listener gets eased progress rather than raw
        // elapsed time.
        this.listener.onUpdate(animation.getAnimatedFraction());
    }

    public void setListener(AnimationListener listener) {
        if(listener != null) {
            this.listener = listener;
        }
    }

    /**
     * A negative duration falls back to 150 ms, the same default FrameAnimationController uses.
     */
    public void start(long duration) {
        if(duration >= 0L) {
            this.animator.setDuration(duration);
        } else {
            this.animator.setDuration(150L);
        }

        this.animator.start();
    }
}
