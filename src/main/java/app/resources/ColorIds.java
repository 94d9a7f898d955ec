package app.resources;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;

/**
 * Colours of the rate-us dialog: the app's colour resource ids.
 */
public final class ColorIds {
    /**
     * Set from the app's generated R, so the colour resource must exist in the app module.
     */
    public static final int rateuslib_icon_color = R.color.rateuslib_icon_color;
}
