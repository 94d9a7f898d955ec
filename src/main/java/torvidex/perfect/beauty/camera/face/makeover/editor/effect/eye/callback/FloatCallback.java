/*
 * Callback that hands a single float value to its receiver.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.effect.eye.callback;

public interface FloatCallback {

    void applyFloat(float value);
}
