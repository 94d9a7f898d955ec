/*
 * Declares no methods, so implementing it imposes no obligations.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.dialog;

public interface DialogCallback {
}
