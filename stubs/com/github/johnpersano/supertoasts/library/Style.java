// Stand-in for com.github.johnpersano.supertoasts.library.Style of SuperToasts 2 (not served): the
// settings of one toast.
package com.github.johnpersano.supertoasts.library;

import android.graphics.Color;

public class Style {

    public static final int FRAME_STANDARD = 1;

    public String message = "";
    public int duration = 2000;
    public int color = Color.DKGRAY;
    public int frame = FRAME_STANDARD;
    public int animations = 1;
}
