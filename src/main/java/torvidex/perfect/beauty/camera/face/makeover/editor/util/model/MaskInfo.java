/*
 * Holds one mask's text and geometry: a name, title, description, icon url, code, an opacity and a
 * set of named Point positions. Fields are package-private, so PatternInfo in the same package
 * reads them directly when copying a list of masks. The offset, anchor, edge, handle, pivot,
 * label, tip and mark points, the title and the opacity have setters but no getter, so code
 * outside this package can write them but not read them back. Setters keep the given Point
 * reference, so later changes to that Point show through every MaskInfo holding it.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.util.model;

import android.graphics.Point;

public class MaskInfo {

    /**
     * Read back through getColorName, the only getter for this field.
     */
    String name;

    Point startPoint;

    Point endPoint;

    Point centerPoint;

    Point sizePoint;

    Point offsetPoint;

    Point anchorPoint;
    String iconUrl;
    String title;
    String description;
    Point outerPoint;
    Point innerPoint;
    Point cornerPoint;
    Point edgePoint;
    Point handlePoint;
    Point pivotPoint;
    Point labelPoint;
    Point tipPoint;
    Point markPoint;
    String code;


    /**
     * Stored as given, with no range check.
     */
    int opacity;


    public void setName(String name) {
        this.name = name;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getColorName() {
        return name;
    }


    public Point getStartPoint() {
        return this.startPoint;
    }


    public Point getEndPoint() {
        return this.endPoint;
    }


    public Point getCenterPoint() {
        return this.centerPoint;
    }


    public Point getSizePoint() {
        return this.sizePoint;
    }


    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setStartPoint(Point point) {
        this.startPoint = point;
    }

    public void setEndPoint(Point point) {
        this.endPoint = point;
    }

    public void setCenterPoint(Point centerPoint) {
        this.centerPoint = centerPoint;
    }

    public void setSizePoint(Point sizePoint) {
        this.sizePoint = sizePoint;
    }

    public void setOffsetPoint(Point point) {
        this.offsetPoint = point;
    }

    public void setAnchorPoint(Point point) {
        this.anchorPoint = point;
    }

    public Point getInnerPoint() {
        return this.innerPoint;
    }

    public Point getCornerPoint() {
        return this.cornerPoint;
    }

    public Point getOuterPoint() {
        return this.outerPoint;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public void setOuterPoint(Point outerPoint) {
        this.outerPoint = outerPoint;
    }

    public String getCode() {
        return this.code;
    }

    public void setLabelPoint(Point labelPoint) {
        this.labelPoint = labelPoint;
    }

    public void setInnerPoint(Point innerPoint) {
        this.innerPoint = innerPoint;
    }

    public String getDescription() {
        return this.description;
    }

    public void setCornerPoint(Point cornerPoint) {
        this.cornerPoint = cornerPoint;
    }

    public void setEdgePoint(Point edgePoint) {
        this.edgePoint = edgePoint;
    }

    public void setHandlePoint(Point handlePoint) {
        this.handlePoint = handlePoint;
    }

    public void setPivotPoint(Point pivotPoint) {
        this.pivotPoint = pivotPoint;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMarkPoint(Point markPoint) {
        this.markPoint = markPoint;
    }

    public void setTipPoint(Point tipPoint) {
        this.tipPoint = tipPoint;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }
}
