/*
 * Animates a view's rotation between two scene states. Both capture hooks record the view's
 * current rotation under one shared key, and createAnimator builds an ObjectAnimator between the
 * two recorded angles.
 */
package app.transition;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

public class RotateTransition extends Transition {

  @Override
  public void captureStartValues(TransitionValues transitionValues) {
    transitionValues.values.put("android:rotate:rotation", transitionValues.view.getRotation());
  }

  @Override
  public void captureEndValues(TransitionValues transitionValues) {
    transitionValues.values.put("android:rotate:rotation", transitionValues.view.getRotation());
  }

  @Override
  public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
    if (startValues == null || endValues == null) {
      return null;
    }
    View view = endValues.view;
    final float startRotation = ((Float) startValues.values.get("android:rotate:rotation"));
    final float endRotation = ((Float) endValues.values.get("android:rotate:rotation"));
    // Equal angles return null, so no animator runs. Otherwise the view is first reset to the
    // start angle, because it already shows the end state and would otherwise jump before the
    // first frame.
    if (startRotation != endRotation) {
      view.setRotation(startRotation);
      return ObjectAnimator.ofFloat(view, View.ROTATION, startRotation, endRotation);
    }
    return null;
  }
}
