// Stand-in for the step builder (obfuscated b_2) of the tutorial-view library (not served; its real
// names are unknown, so the names the app calls are kept).
package com.ralberia.tutorialview.object;

import android.view.View;

public class b_2 {

    /** The side from which the pointer points at the highlight. */
    public enum a_2 { LEFT, RIGHT }

    private final Tutorial tutorial = new Tutorial();

    /** Title. */
    public b_2 d(String title) {
        tutorial.title = title;
        return this;
    }

    /** Text under the title. */
    public b_2 b(String text) {
        tutorial.text = text;
        return this;
    }

    /** Text of the next / got it button. */
    public b_2 a(String nextText) {
        tutorial.nextText = nextText;
        return this;
    }

    /** Text of the skip button. */
    public b_2 c(String skipText) {
        tutorial.skipText = skipText;
        return this;
    }

    /** Highlights the view as it is on screen now, with this padding around it. */
    public b_2 a(View view, int padding) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        tutorial.left = location[0];
        tutorial.top = location[1];
        tutorial.right = location[0] + view.getWidth();
        tutorial.bottom = location[1] + view.getHeight();
        tutorial.padding = padding;
        return this;
    }

    /** Colour of the shade over the activity. */
    public b_2 a(int backgroundColor) {
        tutorial.backgroundColor = backgroundColor;
        return this;
    }

    /** Colour of the texts, the pointer and the outline. */
    public b_2 f(int textColor) {
        tutorial.textColor = textColor;
        return this;
    }

    /** Smallest radius of the highlight circle. */
    public b_2 h(int radius) {
        tutorial.radius = radius;
        return this;
    }

    public b_2 a(a_2 side) {
        tutorial.side = side;
        return this;
    }

    /** Fade-in time of the step in milliseconds. */
    public b_2 a(long duration) {
        tutorial.duration = duration;
        return this;
    }

    /** Centre of the circle on screen, instead of the view's centre. */
    public b_2 a(float circleX) {
        tutorial.circleX = circleX;
        return this;
    }

    public b_2 b(float circleY) {
        tutorial.circleY = circleY;
        return this;
    }

    public b_2 b(int offsetX) {
        tutorial.offsetX = offsetX;
        return this;
    }

    public b_2 c(int offsetY) {
        tutorial.offsetY = offsetY;
        return this;
    }

    /** Width of a ring drawn round the circle. */
    public b_2 e(int outlineWidth) {
        tutorial.outlineWidth = outlineWidth;
        return this;
    }

    /** 2: the circle only, no pointer. */
    public b_2 g(int highlightMode) {
        tutorial.highlightMode = highlightMode;
        return this;
    }

    /** 2: a tap anywhere moves on. */
    public b_2 d(int dismissMode) {
        tutorial.dismissMode = dismissMode;
        return this;
    }

    public Tutorial a() {
        return tutorial;
    }
}
