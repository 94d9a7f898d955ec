/*
 * Callback that receives an array of boolean flags when they change.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener;

public interface BooleanArrayListener {
    void onFlagsChanged(boolean[] values);
}
