package torvidex.perfect.beauty.camera.face.makeover.editor.gui.model;

/**
 * A sticker category of the content index: its name (the JSON key, also shown as its title) and
 * the URL of its icon.
 */
public class StickerCategoryItem {
    /**
     * Both fields are filled only through setters and stay null until set.
     */
    private String name;
    private String icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
