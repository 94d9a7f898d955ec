// Stand-in for com.github.johnpersano.supertoasts.library.utils.PaletteUtils of SuperToasts 2 (not served).
package com.github.johnpersano.supertoasts.library.utils;

import android.graphics.Color;

public class PaletteUtils {

    /** Colour of a hex string without the leading '#', e.g. "F44336". */
    public static int getSolidColor(String hex) {
        return Color.parseColor("#" + hex);
    }
}
