package app.resources;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;

/**
 * Dimensions of the rate-us dialog: the app's dimension resource ids.
 */
public final class DimenIds {
    /**
     * Set from the app's generated R, so the dimension must exist in the app module.
     */
    public static final int rateuslib_circle_width = R.dimen.rateuslib_circle_width;
}
