package torvidex.perfect.beauty.camera.face.makeover.editor.gui.model;

import torvidex.perfect.beauty.camera.face.makeover.editor.gui.holder.TextureHolder;

import android.graphics.Bitmap;

/**
 * A texture of a tool strip: its picture and label, linked to the holder it was last bound to.
 */
public class LabelledBitmapItem {
    private Bitmap bitmap;
    private String label;
    private TextureHolder holder;

    /**
     * Both values are kept as given, and neither is checked for null here.
     */
    public LabelledBitmapItem(Bitmap bitmap, String label) {
        this.bitmap = bitmap;
        this.label = label;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getLabel() {
        return label;
    }

    public TextureHolder getHolder() {
        return holder;
    }

    /**
     * Replaced on each call, so the item points to the last holder set.
     */
    public void setHolder(TextureHolder holder) {
        this.holder = holder;
    }
}
