// Stand-in for TransitionsEverywhere's Scale transition (com.transitionseverywhere.extra.Scale; the
// library is not served and androidx.transition has no Scale): a Visibility transition that grows
// a view from the disappeared scale to its own scale as it appears, and shrinks it to that scale as
// it disappears.
package com.transitionseverywhere.extra;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.TransitionValues;
import androidx.transition.Visibility;

import app.transition.animator.AnimatorMerger;

public class Scale extends Visibility {

    private final float disappearedScale;

    public Scale() {
        this(0f);
    }

    public Scale(float disappearedScale) {
        // A negative scale is kept as given; TransitionsEverywhere rejects it with
        // IllegalArgumentException.
        this.disappearedScale = disappearedScale;
    }

    @Override
    public Animator onAppear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        return scale(view, disappearedScale, 1f);
    }

    @Override
    public Animator onDisappear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        return scale(view, 1f, disappearedScale);
    }

    /** Animates both axes between the factors of the view's own scale, which it has again at the end. */
    private Animator scale(final View view, float fromFactor, float toFactor) {
        final float scaleX = view.getScaleX();
        final float scaleY = view.getScaleY();
        Animator animator = AnimatorMerger.mergeAnimators(
                ObjectAnimator.ofFloat(view, View.SCALE_X, scaleX * fromFactor, scaleX * toFactor),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, scaleY * fromFactor, scaleY * toFactor));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setScaleX(scaleX);
                view.setScaleY(scaleY);
            }
        });
        return animator;
    }
}
