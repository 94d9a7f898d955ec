// Stand-in for com.rd.draw.data.Indicator of PageIndicatorView (not served): the indicator's
// drawing data, with the members com.rd.util.IndicatorOffset reads.
package com.rd.draw.data;

import com.rd.animation.type.AnimationType;

/**
 * Unlike the library's class, with a setter per field, only the selected position changes here;
 * the rest stay zero, HORIZONTAL or NONE.
 */
public class Indicator {

    private int width;
    private int height;
    private int count;
    private int radius;
    private int stroke;
    private int padding;
    private int paddingLeft;
    private int paddingTop;
    private int selectedPosition;
    private Orientation orientation = Orientation.HORIZONTAL;
    private AnimationType animationType = AnimationType.NONE;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getCount() {
        return count;
    }

    public int getRadius() {
        return radius;
    }

    public int getStroke() {
        return stroke;
    }

    public int getPadding() {
        return padding;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public AnimationType getAnimationType() {
        return animationType;
    }
}
