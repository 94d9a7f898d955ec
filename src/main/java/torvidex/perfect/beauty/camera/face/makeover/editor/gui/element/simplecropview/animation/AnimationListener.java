/*
 * Callbacks a crop animator makes at start, on each frame, and at end.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.simplecropview.animation;

public interface AnimationListener {
    void onEnd();

    void onStart();

    void onUpdate(float fraction);
}
