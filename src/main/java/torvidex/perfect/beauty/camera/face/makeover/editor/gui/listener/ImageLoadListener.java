/*
 * Callback taking an image name and the ImageView it is requested for.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener;

import android.widget.ImageView;

public interface ImageLoadListener {
    void onImageRequested(String name, ImageView imageView);
}
