/*
 * Static helpers that animate a View: alpha fade-outs and two ViewFader-driven moves with
 * overshoot or anticipate easing. fadeOut and fadeOutDuration both go through startAlphaAnimation,
 * whose listener hook lets fadeOutDuration hide the view once the fade ends.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.animation;

import torvidex.perfect.beauty.camera.face.makeover.editor.util.ViewFader;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;

public class ViewAnimations {

    public static void fadeOut(final View v) {
        fadeOutDuration(v, 200);
    }

    public static void animateOvershoot(View v) {
        // Same sequence as animateAnticipate except for the mode argument, a longer 300 ms
        // duration and an overshoot curve; each call builds and starts a new ViewFader.
        ViewFader fader = new ViewFader(v, 11);
        fader.setDuration(300);
        fader.setInterpolator(new OvershootInterpolator());
        fader.setFadeEnabled(true);
        fader.start();

    }

    public static void animateAnticipate(View v) {
        ViewFader fader = new ViewFader(v, 12);
        fader.setDuration(200);
        fader.setInterpolator(new AnticipateInterpolator());
        fader.setFadeEnabled(true);
        fader.start();

    }



    public static void fadeOutDuration(final View v, int duration) {
        // Views already INVISIBLE or GONE are left alone, so a repeated call does not restart a
        // fade on a hidden view.
        if (v.getVisibility() != View.VISIBLE)
            return;

        Animation.AnimationListener l = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The alpha animation does not keep its end value, so hiding the view here is what
                // stops it from snapping back to full opacity.
                v.setClickable(false);
                v.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        startAlphaAnimation(v, duration, 1f, 0f, l);
    }

    public static void startAlphaAnimation(View v, int duration,
                                           float alphaFrom, float alphaTo,
                                           Animation.AnimationListener listener) {
        // Clicks are switched off for the whole fade, and nothing here turns them back on.
        v.setClickable(false);

        AlphaAnimation alpha = new AlphaAnimation(alphaFrom, alphaTo);
        alpha.setDuration(duration);
        alpha.setAnimationListener(listener);

        v.startAnimation(alpha);
    }

}
