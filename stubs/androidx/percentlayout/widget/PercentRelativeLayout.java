// Stand-in for androidx.percentlayout.widget.PercentRelativeLayout (androidx.percentlayout is not
// served): the served com.android.support:percent layout under its AndroidX name. Its LayoutParams
// and PercentLayoutHelper.PercentLayoutInfo are the served ones.
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

public class PercentRelativeLayout extends android.support.percent.PercentRelativeLayout {

    /**
     * AndroidX also has one- and three-argument constructors; only the inflating one exists here.
     */
    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
