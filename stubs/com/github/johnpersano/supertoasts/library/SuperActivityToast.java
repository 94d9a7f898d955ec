// Stand-in for com.github.johnpersano.supertoasts.library.SuperActivityToast of SuperToasts 2 (not
// served): the SuperToast shown inside an activity's own views.
package com.github.johnpersano.supertoasts.library;

import android.content.Context;

public class SuperActivityToast extends SuperToast {

    protected SuperActivityToast(Context context, Style style) {
        super(context, style);
    }

    /** The context must be an Activity. Only the standard (text) type is stood in for. */
    public static SuperActivityToast create(Context context, Style style, int type) {
        // The type is ignored; the real create builds the view for that type.
        return new SuperActivityToast(context, style);
    }
}
