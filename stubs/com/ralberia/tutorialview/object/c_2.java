// Stand-in for the intent builder (obfuscated c_2) of the tutorial-view library (not served; its
// real names are unknown, so the names the app calls are kept): the intent that shows the steps.
package com.ralberia.tutorialview.object;

import android.app.Activity;
import android.content.Intent;

import com.ralberia.tutorialview.g_2;

import java.util.ArrayList;

public class c_2 {

    public static final String EXTRA_TUTORIALS = "tutorials";
    public static final String EXTRA_SKIP = "show_skip";
    public static final String EXTRA_BACK = "back_closes";

    private final Activity activity;
    private final ArrayList<Tutorial> tutorials = new ArrayList<>();
    private boolean showSkip = true;
    private boolean backCloses = true;

    public c_2(Activity activity) {
        this.activity = activity;
    }

    public c_2 a(Tutorial tutorial) {
        tutorials.add(tutorial);
        return this;
    }

    public c_2 a(ArrayList<Tutorial> list) {
        tutorials.addAll(list);
        return this;
    }

    /** Whether each step has a skip button. */
    public c_2 a(boolean showSkip) {
        this.showSkip = showSkip;
        return this;
    }

    /** Whether the back key closes the tutorial. */
    public c_2 b(boolean backCloses) {
        this.backCloses = backCloses;
        return this;
    }

    public Intent a() {
        return new Intent(activity, g_2.class)
                .putExtra(EXTRA_TUTORIALS, tutorials)
                .putExtra(EXTRA_SKIP, showSkip)
                .putExtra(EXTRA_BACK, backCloses);
    }
}
