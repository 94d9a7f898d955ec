/*
 * Callback that receives a new float value through onValueChange.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener;

public interface FloatValueListener {
    void onValueChange(float value);
}
