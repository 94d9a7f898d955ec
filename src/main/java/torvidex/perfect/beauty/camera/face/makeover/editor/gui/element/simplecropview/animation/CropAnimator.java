/*
 * A crop animation that can be started for a duration, cancelled, and observed.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.simplecropview.animation;

public interface CropAnimator {
    void cancel();

    void setListener(AnimationListener listener);

    void start(long duration);
}
