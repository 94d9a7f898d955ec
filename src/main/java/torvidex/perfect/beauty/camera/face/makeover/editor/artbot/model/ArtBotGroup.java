package torvidex.perfect.beauty.camera.face.makeover.editor.artbot.model;

import java.util.Map;

import com.google.gson.annotations.SerializedName;

/**
 * Group of filters bound from JSON by the @SerializedName names; filters is null when the key is absent.
 */
public class ArtBotGroup {
    @SerializedName("thumbnail")
    private String thumbnail;

    @SerializedName("order")
    private int order;

    @SerializedName("filters")
    private Map<String, ArtBotItem> filters;

    public Map<String, ArtBotItem> getFilters() {
        return filters;
    }

    @Override
    public String toString() {
        return "ArtBotGroup{" +
                "\nthumbnail='" + thumbnail + '\'' +
                "\n, order=" + order +
                "\n, filters=\n\n" + filters +
                "\n}\n\n";
    }
}
