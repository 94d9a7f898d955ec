// Stand-in for com.ralberia.tutorialview.object.Tutorial of the tutorial-view library (not served;
// its real names are unknown, so the names the app calls are kept): one step, as built by b_2.
package com.ralberia.tutorialview.object;

import java.io.Serializable;

public class Tutorial implements Serializable {

    String title = "";
    String text = "";
    String nextText = "";
    String skipText = "";
    /** The highlighted view's bounds on screen. */
    int left, top, right, bottom;
    int padding;
    int radius;
    int backgroundColor = 0xB3000000;
    int textColor = 0xFFFFFFFF;
    int outlineWidth;
    int highlightMode;
    int dismissMode;
    float circleX = -1;
    float circleY = -1;
    int offsetX;
    int offsetY;
    long duration;
    b_2.a_2 side = b_2.a_2.LEFT;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getNextText() {
        return nextText;
    }

    public String getSkipText() {
        return skipText;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getOutlineWidth() {
        return outlineWidth;
    }

    public long getDuration() {
        return duration;
    }

    public b_2.a_2 getSide() {
        return side;
    }

    /** Only the circle is shown, with no pointer at it. */
    public boolean isHighlightOnly() {
        return highlightMode == 2;
    }

    /** A tap anywhere moves on, as the next button does. */
    public boolean isDismissable() {
        return dismissMode == 2;
    }

    /** Centre of the highlight on screen: the view's centre, or the position given, plus the offsets. */
    public float getCenterX() {
        return (circleX >= 0 ? circleX : (left + right) / 2f) + offsetX;
    }

    public float getCenterY() {
        return (circleY >= 0 ? circleY : (top + bottom) / 2f) + offsetY;
    }

    /** The circle takes in the view and its padding, and is never smaller than the radius given. */
    public float getRadius() {
        return Math.max(radius, Math.max(right - left, bottom - top) / 2f + padding);
    }
}
