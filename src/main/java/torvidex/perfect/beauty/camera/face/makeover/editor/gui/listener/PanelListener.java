/*
 * Callback for action start, action end and progress updates.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener;

public interface PanelListener {
    void onActionStart();
    void onActionEnd();
    void onProgressChanged(int progress, boolean b);
}
