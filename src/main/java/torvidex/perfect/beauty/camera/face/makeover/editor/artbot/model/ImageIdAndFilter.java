package torvidex.perfect.beauty.camera.face.makeover.editor.artbot.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body pairing an image id with a filter name, serialized under the @SerializedName names.
 */
public class ImageIdAndFilter {
    @SerializedName("id")
    private String id;

    @SerializedName("filter")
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
