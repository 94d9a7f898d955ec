package app.transition;

import a.s.m;
import a.s.s;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animates only rotation. Both capture hooks store the rotation under one key, which the animator
 * factory reads back.
 */
public class RotateTransition extends m {

  @Override
  public void a(s transitionValues) {
    transitionValues.a.put("android:rotate:rotation", transitionValues.b.getRotation());
  }

  @Override
  public void c(s transitionValues) {
    transitionValues.a.put("android:rotate:rotation", transitionValues.b.getRotation());
  }

  @Override
  public Animator a(ViewGroup sceneRoot, s startValues, s endValues) {
    // A view absent from either scene gets no animator.
    if (startValues == null || endValues == null) {
      return null;
    }
    View view = endValues.b;
    final float startRotation = ((Float) startValues.a.get("android:rotate:rotation"));
    final float endRotation = ((Float) endValues.a.get("android:rotate:rotation"));
    // Equal angles need no animation, so null is returned.
    if (startRotation != endRotation) {
      // Sets the start angle first so the view shows it before the animator begins.
      view.setRotation(startRotation);
      return ObjectAnimator.ofFloat(view, View.ROTATION, startRotation, endRotation);
    }
    return null;
  }
}
