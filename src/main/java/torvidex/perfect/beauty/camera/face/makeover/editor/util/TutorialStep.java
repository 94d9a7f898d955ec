/*
 * Holds the settings for one tutorial highlight: the target view, title, description, an x value,
 * a radius, and flags that TutorialHelper reads to choose extra options. Only the constructors and
 * setDismissable assign anything; the other flags and the circle and offset values keep the
 * defaults set below.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.util;

import android.view.View;

public class TutorialStep {

    private View view;

    private String title;
    private String description;

    private int x;
    private int radius;

    private boolean highlightOnly = false;

    private boolean outlined = false;
    private boolean dismissable = false;
    private boolean customPosition = false;
    private int offsetX = 1;
    private int offsetY = 1;
    private int circleX = 0;
    private int circleY = 0;

    /**
     * Delegates with radius -1, so the step gets the default radius of 30.
     */
    public TutorialStep(View view, String title, String description, int x,
            boolean highlightOnly) {
        this(view, title, description, x, -1, highlightOnly);
    }

    public String getDescription() {
        return description;
    }

    public int getRadius() {
        return radius;
    }

    public int getX() {
        return x;
    }

    public View getView() {
        return view;
    }

    public String getTitle() {
        return title;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getCircleX() {
        return circleX;
    }

    public int getCircleY() {
        return circleY;
    }

    public boolean isCustomPosition() {
        return customPosition;
    }

    public boolean isDismissable() {
        return dismissable;
    }

    public boolean isOutlined() {
        return outlined;
    }

    public boolean isHighlightOnly() {
        return highlightOnly;
    }

    /**
     * Any radius other than -1 is kept as given, including 0 or another negative value.
     */
    public TutorialStep(View view, String title, String description, int x, int radius,
            boolean highlightOnly) {
        this.view = view;
        this.title = title;
        this.description = description;
        this.x = x;
        // -1 selects the default radius
        if (radius == -1) {
            this.radius = 30;
        } else {
            this.radius = radius;
        }
        this.highlightOnly = highlightOnly;
        this.outlined = false;
    }

    public void setDismissable(boolean dismissable) {
        this.dismissable = dismissable;
    }
}
