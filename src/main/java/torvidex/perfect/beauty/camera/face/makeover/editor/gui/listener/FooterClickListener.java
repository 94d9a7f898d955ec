/*
 * Called by FooterHolder with the clicked view, layout position and extra view.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener;

import android.view.View;

public interface FooterClickListener {
    void onFooterClicked(View view, int position, View extraView);
}
