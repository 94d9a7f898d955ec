/*
 * Runs Lottie animations on existing layouts. playLottieAnimation shows an animation view, plays
 * it and hides it again when the animation ends, and does nothing when there are no face bounds.
 * showLoadingAnimation replaces an icon with a newly built animation view, pinned to the top
 * centre of a RelativeLayout, and moves a text view below it. Playback failures are logged, not
 * thrown.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.util;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import util.log.Logger;

public class LottieUtils {
    public static void playLottieAnimation(RectF faceBounds,
                                            final LottieAnimationView animationView) {
        // The bounds are only checked for null; their values play no part in positioning.
        if (faceBounds == null) return;

        // Each call adds another listener to the view. Every one of them only sets the view
        // invisible at the end, so extra listeners repeat the same action.
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.debug("LottieAnimationView: onAnimationEnd");
                // INVISIBLE keeps the view's space in the layout, so the views around it do not
                // move when it hides.
                animationView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // The view is made visible before playing so the first frame shows; the end listener
        // undoes this.
        animationView.setVisibility(View.VISIBLE);
        try {
            animationView.playAnimation();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public static void showLoadingAnimation(Context context, RelativeLayout root,
                                            ImageView iconView, TextView textView) {
        // A fixed id, so the text view's BELOW rule further down can point at the new view. It
        // must not clash with any other id inside root.
        int lottieAnimationViewId = 303030;

        // GONE takes the icon out of the layout, so it takes no space while the animation plays.
        iconView.setVisibility(View.GONE);

        LottieAnimationView animationView = new LottieAnimationView(context);
        animationView.setId(lottieAnimationViewId);
        animationView.setAnimation(R.raw.v_lottie_anim);

        // Convert dp to pixel
        Resources r = context.getResources();
        // This is 26 dp in pixels, rounded by adding 0.5 before the cast. At density 2.75: 71.5 +
        // 0.5 = 72 px.
        int pixel = (int) (26 * r.getDisplayMetrics().density + 0.5f);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pixel, pixel);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        animationView.setLayoutParams(params);
        root.addView(animationView);

        // The cast throws unless the text view already uses RelativeLayout params. The params are
        // changed in place, and the new BELOW rule replaces any earlier anchor.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.BELOW);
        layoutParams.addRule(RelativeLayout.BELOW, lottieAnimationViewId);

        try {
            animationView.playAnimation();
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
