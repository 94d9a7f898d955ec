package torvidex.perfect.beauty.camera.face.makeover.editor.artbot.model;

import b.b.b.v.c_2;

/**
 * Request body pairing an image id with a filter name, serialized under the c_2 names.
 */
public class ImageIdAndFilter {
    @c_2("id")
    private String id;

    @c_2("filter")
    private String filter;

    public ImageIdAndFilter(String id, String filter) {
        this.id = id;
        this.filter = filter;
    }

    @Override
    public String toString() {
        return "ImageIdAndFilter{" +
                "id='" + id + '\'' +
                ", filter='" + filter + '\'' +
                '}';
    }
}
