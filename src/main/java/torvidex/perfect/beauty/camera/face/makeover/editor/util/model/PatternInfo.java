/*
 * Describes a pattern by guid, thumbnail, default color and a list of MaskInfo entries.
 * setMaskInfoList builds its own list of new MaskInfo objects, copying every field of the given
 * entries through package-private access, so later setter calls on the caller's objects leave this
 * pattern unchanged. The copy is shallow: Point instances stay shared with the source entries.
 * toString prints all four fields, using the list's own string form for the masks.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.util.model;

import java.util.ArrayList;

public class PatternInfo {

    private String guid = "";
    private String thumbnail = "";
    private int defaultColor;

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setMaskInfoList(ArrayList<MaskInfo> maskInfoArrayList) {
        // The field starts as an empty list and nothing here sets it to null, so each call
        // replaces it with a new empty list; earlier entries are dropped, not merged.
        if (this.maskInfoList != null) {
            this.maskInfoList = new ArrayList<>();
        }

        int n = 0;

        // A null argument throws here; an empty one leaves the pattern with an empty list.
        while(n < maskInfoArrayList.size()) {
            // All fields of MaskInfo are copied, so a field added there must also be added here or
            // it is lost in the copy.
            MaskInfo info = new MaskInfo();

            info.setEndPoint(maskInfoArrayList.get(n).endPoint);
            info.setSizePoint(maskInfoArrayList.get(n).sizePoint);
            info.setCenterPoint(maskInfoArrayList.get(n).centerPoint);
            info.setStartPoint(maskInfoArrayList.get(n).startPoint);
            info.setDescription(maskInfoArrayList.get(n).description);

            info.setTitle(maskInfoArrayList.get(n).title);
            info.setIconUrl(maskInfoArrayList.get(n).iconUrl);

            info.setName(maskInfoArrayList.get(n).name);
            info.setInnerPoint(maskInfoArrayList.get(n).innerPoint);
            info.setCornerPoint(maskInfoArrayList.get(n).cornerPoint);

            info.setOuterPoint(maskInfoArrayList.get(n).outerPoint);
            info.setEdgePoint(maskInfoArrayList.get(n).edgePoint);
            info.setHandlePoint(maskInfoArrayList.get(n).handlePoint);

            info.setPivotPoint(maskInfoArrayList.get(n).pivotPoint);
            info.setLabelPoint(maskInfoArrayList.get(n).labelPoint);
            info.setMarkPoint(maskInfoArrayList.get(n).markPoint);
            info.setTipPoint(maskInfoArrayList.get(n).tipPoint);
            info.setCode(maskInfoArrayList.get(n).code);

            info.setOffsetPoint(maskInfoArrayList.get(n).offsetPoint);
            info.setAnchorPoint(maskInfoArrayList.get(n).anchorPoint);
            info.setOpacity(maskInfoArrayList.get(n).opacity);

            this.maskInfoList.add(info);
            ++n;
        }
    }

    /**
     * Declared below the setter that uses it, but initialized when the object is built, before any
     * method can run.
     */
    private ArrayList<MaskInfo> maskInfoList = new ArrayList<>();

    /**
     * Returns the live list, so a caller that changes it changes this pattern.
     */
    public ArrayList<MaskInfo> getMaskInfoList() {
        return this.maskInfoList;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public String toString() {
        return "PatternInfo{" +
                "guid='" + this.guid + '\'' +
                ", thumbnail='" + this.thumbnail + '\'' +
                ", maskInfoList=" + this.maskInfoList +
                ", defaultColor=" + this.defaultColor +
                '}';
    }

    public int getDefaultColor() {
        return this.defaultColor;
    }
}
