/*
 * Callback that hands a single int value to its receiver.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.effect.eye.callback;

public interface IntCallback {

    void applyInt(int value);
}
