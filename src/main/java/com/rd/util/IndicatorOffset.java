/*
 * Turns the layout values held in an Indicator into pixel positions for its dots, and maps touch
 * points and pager scrolling back to dot indices. Each offset starts from a padding value.
 * Orientation decides what is added to it: either the distance along the row from
 * getPositionOffset, or the cross-axis span from getItemSpan, which is the same for every dot.
 * calculateScrollPosition is the only method here that writes to the Indicator, where it may
 * change the selected position.
 */
package com.rd.util;

import android.util.Pair;

import com.rd.animation.type.AnimationType;
import com.rd.draw.data.Indicator;
import com.rd.draw.data.Orientation;

public class IndicatorOffset {

    public static int getCoordinateOffset(Indicator data, int indexAt) {
        if (data == null) {
            return 0;
        }

        Orientation orientation = data.getOrientation();
        if (orientation == Orientation.HORIZONTAL) {
            return getHorizontalOffset(data, indexAt);
        }

        return getVerticalOffset(data, indexAt);
    }

    /**
     * Returns -1 for null data or when the point misses every dot. A vertical layout swaps x and
     * y, so findIndexAt receives the along-row coordinate first.
     */
    public static int getIndexAt(Indicator data, float x, float y) {
        if (data == null) {
            return -1;
        }

        Orientation orientation = data.getOrientation();
        float coord;
        if (orientation == Orientation.HORIZONTAL) {
            coord = x;
        } else {
            coord = y;
            y = x;
        }

        return findIndexAt(data, coord, y);
    }

    /**
     * A horizontal row adds the along-row offset of the dot at indexAt. In a column every dot
     * shares one span-based x. getVerticalOffset mirrors this for y.
     */
    public static int getHorizontalOffset(Indicator data, int indexAt) {
        if (data == null) {
            return 0;
        }

        int offset = data.getPaddingLeft();

        int orientationOffset;
        Orientation orientation = data.getOrientation();
        if (orientation == Orientation.HORIZONTAL) {
            orientationOffset = getPositionOffset(data, indexAt);
        } else {
            orientationOffset = getItemSpan(data);
        }

        offset += orientationOffset;
        return offset;
    }

    public static int getVerticalOffset(Indicator data, int indexAt) {
        if (data == null) {
            return 0;
        }

        int offset = data.getPaddingTop();

        int orientationOffset;
        Orientation orientation = data.getOrientation();
        if (orientation == Orientation.HORIZONTAL) {
            orientationOffset = getItemSpan(data);
        } else {
            orientationOffset = getPositionOffset(data, indexAt);
        }

        offset += orientationOffset;
        return offset;
    }

    /**
     * Adds radius plus half the stroke to reach each dot's centre, then the rest of the dot plus
     * padding to reach the next one. With radius 6, stroke 2, padding 8 and indexAt 1: 7, then 22,
     * then 29 is returned. An index outside 0..count-1 yields the whole running total, plus one
     * diameter for DROP.
     */
    private static int getPositionOffset(Indicator data, int indexAt) {
        int count = data.getCount();
        int radius = data.getRadius();
        int stroke = data.getStroke();
        int padding = data.getPadding();

        int positionOffset = 0;
        for (int i = 0; i < count; i++) {
            int halfStroke = stroke / 2;
            positionOffset += radius + halfStroke;

            if (indexAt == i) {
                return positionOffset;
            }

            positionOffset += radius + padding + halfStroke;
        }

        if (data.getAnimationType() == AnimationType.DROP) {
            positionOffset += radius * 2;
        }

        return positionOffset;
    }

    /**
     * Each cell is diameter plus half the stroke plus a gap wide, and the first cell uses half the
     * padding as its gap. With radius 6, stroke 2 and padding 8, the cells end at 17 and 38, so 20
     * maps to 1. Bounds are inclusive and checked in order, so exactly 17 gives 0.
     */
    private static int findIndexAt(Indicator data, float coordinate, float secondaryCoordinate) {
        int count = data.getCount();
        int radius = data.getRadius();
        int stroke = data.getStroke();
        int padding = data.getPadding();

        int secondaryBounds;
        if (data.getOrientation() == Orientation.HORIZONTAL) {
            secondaryBounds = data.getHeight();
        } else {
            secondaryBounds = data.getWidth();
        }

        int left = 0;
        for (int i = 0; i < count; i++) {
            int gap = padding;
            if (i <= 0) {
                gap = padding / 2;
            }

            int right = left + ((radius * 2) + (stroke / 2) + gap);
            boolean inPrimaryBounds = coordinate >= left && coordinate <= right;
            boolean inSecondaryBounds = secondaryCoordinate >= 0 && secondaryCoordinate <= secondaryBounds;
            if (inPrimaryBounds && inSecondaryBounds) {
                return i;
            }
            left = right;
        }
        return -1;
    }

    /**
     * The span is the radius, tripled for DROP: radius 6 gives 6, or 18 with DROP.
     */
    private static int getItemSpan(Indicator data) {
        int radius = data.getRadius();
        AnimationType effect = data.getAnimationType();
        if (effect == AnimationType.DROP) {
            radius *= 3;
        }

        return radius;
    }

    /**
     * data must be non-null here. RTL mirrors position first (with count 5, position 1 becomes 3),
     * and the result is then clamped to 0..count-1.
     */
    public static Pair<Integer, Float> calculateScrollPosition(Indicator data, int position, float positionOffset, boolean isRtl) {
        int count = data.getCount();
        int selectedPosition = data.getSelectedPosition();

        if (isRtl) {
            position = (count - 1) - position;
        }

        if (position < 0) {
            position = 0;
        } else if (position > count - 1) {
            position = count - 1;
        }

        // In LTR the selection follows position when it moved forward, or back by more than one
        // dot. In RTL the two tests together hold for every position, so the selection follows it
        // each time.
        boolean selectingPosition = position > selectedPosition;
        boolean selectingPreviousPosition;

        if (isRtl) {
            selectingPreviousPosition = (position - 1) < selectedPosition;
        } else {
            selectingPreviousPosition = (position + 1) < selectedPosition;
        }

        if (selectingPosition || selectingPreviousPosition) {
            data.setSelectedPosition(position);
            selectedPosition = position;
        }

        float progress = positionOffset;
        // If the pager has moved off the selected dot, the target becomes the next dot (the
        // previous one in RTL) and progress is kept. Otherwise position stays and progress is
        // inverted. LTR, count 5, selected 2: position 2 with offset 0.3 gives (3, 0.3), and
        // position 1 with offset 0.6 gives (1, 0.4).
        boolean selectingFirstPosition = selectedPosition == position && progress != 0;

        if (selectingFirstPosition) {
            if (isRtl) {
                position--;
            } else {
                position++;
            }
        } else {
            progress = 1 - progress;
        }

        if (progress > 1) {
            progress = 1;
        } else if (progress < 0) {
            progress = 0;
        }

        return new Pair<>(position, progress);
    }
}
