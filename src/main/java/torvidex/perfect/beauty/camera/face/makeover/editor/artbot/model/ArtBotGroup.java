package torvidex.perfect.beauty.camera.face.makeover.editor.artbot.model;

import java.util.Map;

import b.b.b.v.c_2;

/**
 * Group of filters bound from JSON by the c_2 names; filters is null when the key is absent.
 */
public class ArtBotGroup {
    @c_2("thumbnail")
    private String thumbnail;

    @c_2("order")
    private int order;

    @c_2("filters")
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
