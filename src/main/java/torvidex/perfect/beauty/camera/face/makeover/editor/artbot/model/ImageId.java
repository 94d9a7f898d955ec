package torvidex.perfect.beauty.camera.face.makeover.editor.artbot.model;

import b.b.b.v.c_2;

/**
 * Holds the id returned for an uploaded image; null if absent.
 */
public class ImageId {
    @c_2("id")
    private String id;

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "ImageId{" +
                "id='" + id + '\'' +
                '}';
    }
}
