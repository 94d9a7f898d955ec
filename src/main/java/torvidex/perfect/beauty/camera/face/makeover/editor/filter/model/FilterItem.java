/*
 * One Gson-parsed filter entry with a name and an iosOnly flag. It also holds groupIndex, which
 * FilterGroup.assignGroupIndex sets after parsing and which is 0 until then.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.filter.model;

import com.google.gson.annotations.SerializedName;

public class FilterItem {
    @SerializedName("name")
    private String name;
    @SerializedName("iosOnly")
    private boolean iosOnly;
    private int groupIndex;

    public int getGroupIndex() {
        return groupIndex;
    }

    public boolean isIosOnly() {
        return iosOnly;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "FilterItem{" +
                "\nname='" + name + "'" +
                "\n, iosOnly='" + iosOnly + "'" +
                "\n, groupIndex='" + groupIndex + "'" +
                "\n}\n\n" ;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

}
