package torvidex.perfect.beauty.camera.face.makeover.editor.gui.model;

import torvidex.perfect.beauty.camera.face.makeover.editor.gui.holder.SecondaryItemHolder;

import android.graphics.Bitmap;

/**
 * A pattern or colour swatch of a tool strip, linked to the holder it was last bound to.
 */
public class BitmapItem {
    private Bitmap bitmap;
    private SecondaryItemHolder holder;

    public BitmapItem(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public SecondaryItemHolder getHolder() {
        return holder;
    }

    /**
     * Replaced on each call and never cleared here, so it holds whichever holder was set last.
     */
    public void setHolder(SecondaryItemHolder holder) {
        this.holder = holder;
    }
}
