package torvidex.perfect.beauty.camera.face.makeover.editor.gui.model;

/**
 * One sticker of a category: the URL of its image. Its id is the file name at the end of that URL.
 */
public class StickerItem {
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getId() {
        // Everything after the last '/'. ".../cat/a.png" gives "a.png", a string without '/' is
        // returned whole, and null stays null.
        return image == null ? null : image.substring(image.lastIndexOf('/') + 1);
    }
}
