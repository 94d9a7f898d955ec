package torvidex.perfect.beauty.camera.face.makeover.editor.gui.model;

/**
 * One button of the crop toolbar: a label, a ratio such as "4:3" (null for rotate and mirror
 * buttons) and an icon resource.
 */
public class CropRatioItem {
    private String label;
    private String ratio;
    private int iconRes;

    public CropRatioItem(String label, String ratio, int iconRes) {
        this.label = label;
        // Kept as text, not numbers. Null marks a button that is not a ratio.
        this.ratio = ratio;
        this.iconRes = iconRes;
    }

    public String getLabel() {
        return label;
    }

    public String getRatio() {
        return ratio;
    }

    public int getIconRes() {
        return iconRes;
    }
}
