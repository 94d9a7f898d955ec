/*
 * One filter entry as Gson reads it from JSON: order, premium, thumb and transform come from the
 * keys given in @SerializedName, while position, groupIndex and successful have no annotation, so
 * Gson matches them by their field names, and an absent key leaves 0 or false until the setters
 * run. toString prints every field except position.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.artbot.model;

import com.google.gson.annotations.SerializedName;

public class ArtBotItem {
    @SerializedName("order")
    private int order;

    @SerializedName("premium")
    private boolean premium;

    @SerializedName("thumb")
    private String thumb;

    @SerializedName("transform")
    private String transform;

    private int position;
    private int groupIndex;
    private boolean successful;

    public int getGroupIndex() {
        return groupIndex;
    }

    public int getPosition() {
        return position;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTransform() {
        return transform;
    }

    public boolean isPremium() {
        return premium;
    }

    public boolean isSuccessful() {
        return successful;
    }

    @Override
    public String toString() {
        return "ArtBotItem{" +
                "\norder=" + order +
                "\n, premium=" + premium +
                "\n, thumb='" + thumb + '\'' +
                "\n, transform='" + transform + '\'' +
                "\n, groupIndex='" + groupIndex + '\'' +
                "\n, successful='" + successful + '\'' +
                "\n" + '}' + "\n\n";
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public void reset() {
    }
}
