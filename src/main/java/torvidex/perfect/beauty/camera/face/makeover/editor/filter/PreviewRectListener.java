package torvidex.perfect.beauty.camera.face.makeover.editor.filter;

import android.graphics.Rect;

/**
 * Told which area of the preview a tool has changed; a null rect means the whole image.
 */
public interface PreviewRectListener {

    /**
     * Implementations must accept null, which stands for the whole image rather than for no area.
     */
    void onRectUpdated(Rect rect);
}
