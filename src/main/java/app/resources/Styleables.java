/*
 * Re-exports the app's generated DrawableTextView styleable array and four index constants into
 * it, so code in this package can read the left, right, top and bottom drawable attributes without
 * importing the app's R class.
 */
package app.resources;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;

/**
 * Attributes of the rate-us dialog's DrawableTextView: the app's styleable array and its indices.
 */
public final class Styleables {
    /**
     * The four indices below are positions in this array, so a TypedArray obtained with it is read
     * at those positions.
     */
    public static final int[] DrawableTextView = R.styleable.DrawableTextView;
    public static final int DrawableTextView_drawableLeftCompat = R.styleable.DrawableTextView_drawableLeftCompat;
    public static final int DrawableTextView_drawableRightCompat = R.styleable.DrawableTextView_drawableRightCompat;
    public static final int DrawableTextView_drawableTopCompat = R.styleable.DrawableTextView_drawableTopCompat;
    public static final int DrawableTextView_drawableBottomCompat = R.styleable.DrawableTextView_drawableBottomCompat;
}
