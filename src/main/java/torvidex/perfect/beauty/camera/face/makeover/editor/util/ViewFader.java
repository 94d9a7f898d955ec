package torvidex.perfect.beauty.camera.face.makeover.editor.util;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

/**
 * Animation of one view, by kind: 9 fades it in, 10 fades it out, 11 grows it from its centre,
 * 12 shrinks it to its centre (11 and 12 also fade when fading is enabled). Reversed, it runs
 * from its end to its start.
 */
public class ViewFader extends Animation {
    private static final int DURATION = 250;

    private final View view;
    private final int kind;
    private boolean reverse;
    private boolean fadeEnabled;
    private float centerX, centerY;

    public ViewFader(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    @Override
    public void start() {
        view.startAnimation(this);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The scale pivot is the view's centre, set here before the first frame, so kinds 11 and
        // 12 grow and shrink about the middle.
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Reverse mirrors time: at interpolatedTime 0.25 the animation shows its 0.75 state.
        float time = reverse ? 1f - interpolatedTime : interpolatedTime;
        // Kinds 10 and 12 run from 1 down to 0, and every other kind runs from 0 up to 1. For
        // example, kind 10 at time 0.3 gives 0.7.
        float value = kind == 10 || kind == 12 ? 1f - time : time;
        if (kind == 11 || kind == 12) {
            t.getMatrix().setScale(value, value, centerX, centerY);
            // Without fading, the scale kinds leave alpha as it is.
            if (!fadeEnabled) return;
        }
        // Clamped so that an interpolator overshooting 0..1 cannot push alpha out of range; scale
        // is not clamped.
        t.setAlpha(Math.max(0f, Math.min(1f, value)));
    }

    /** Builds (does not start) a slide of the view down by its height that stays there. */
    public static TranslateAnimation slideOut(View view) {
        // getHeight() is read now, so on a view not yet laid out the slide covers 0 pixels.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, view.getHeight());
        animation.setDuration(DURATION);
        animation.setFillAfter(true);
        return animation;
    }

    /** Slides the view up from its height below into place. */
    public static void slideIn(View view) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, view.getHeight(), 0);
        animation.setDuration(DURATION);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    public static void show(View view) {
        // The view is made visible first, because an invisible view would draw no fade.
        view.setVisibility(View.VISIBLE);
        animate(view, 9, new DecelerateInterpolator());
    }

    public static void hide(View view) {
        // Visibility is not changed: fill-after holds the view at alpha 0 while it stays in
        // layout.
        animate(view, 10, new AccelerateInterpolator());
    }

    /** Runs the given kind with fading on; the view keeps the end state. */
    public static void animate(View view, int kind, Interpolator interpolator) {
        ViewFader fader = new ViewFader(view, kind);
        fader.setDuration(DURATION);
        fader.setInterpolator(interpolator);
        fader.setFadeEnabled(true);
        fader.setFillAfter(true);
        fader.start();
    }
}
