package torvidex.perfect.beauty.camera.face.makeover.editor.gui.model;

import torvidex.perfect.beauty.camera.face.makeover.editor.gui.holder.DotItemHolder;

/**
 * One toggle of the magic strip: a title, an icon and whether it is switched on (shown as a dot).
 */
public class FilterItem {
    private String title;
    private int iconResId;
    private DotItemHolder holder;
    /**
     * Public field, read and written directly rather than through accessors. It starts false.
     */
    public boolean selected;

    public FilterItem(String title, int iconResId) {
        this.title = title;
        this.iconResId = iconResId;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * Replaced on each call and never cleared here.
     */
    public void setHolder(DotItemHolder holder) {
        this.holder = holder;
    }
}
