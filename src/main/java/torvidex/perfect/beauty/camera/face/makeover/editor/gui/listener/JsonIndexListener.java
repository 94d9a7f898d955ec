/*
 * Index-change callback whose implementations may throw JSONException to the caller.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener;

import org.json.JSONException;

public interface JsonIndexListener {
    void onIndexChanged(int index) throws JSONException;
}
