/*
 * Combines two animators into one: a null side yields the other unchanged, or null if both are
 * null, and two non-null animators play together in an AnimatorSet.
 */
package app.transition.animator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class AnimatorMerger {

  public static Animator mergeAnimators(Animator a, Animator b) {
    if (a == null) {
      return b;
    }
    if (b == null) {
      return a;
    }

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(a, b);
    return animatorSet;
  }
}
