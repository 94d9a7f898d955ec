/*
 * Callback that receives a selected FilterEffect together with an integer index.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener;

import torvidex.perfect.beauty.camera.face.makeover.editor.gui.model.FilterEffect;

public interface ModelSelectListener {
    void onModelSelected(FilterEffect model, int index);
}
