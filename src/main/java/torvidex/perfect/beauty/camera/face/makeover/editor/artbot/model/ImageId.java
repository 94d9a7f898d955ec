/*
 * Holds the id Gson reads from the JSON key "id"; getId returns null when that key is absent.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.artbot.model;

import com.google.gson.annotations.SerializedName;

public class ImageId {
    @SerializedName("id")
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
