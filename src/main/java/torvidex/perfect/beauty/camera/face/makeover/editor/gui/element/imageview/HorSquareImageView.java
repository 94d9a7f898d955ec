/*
 * Image view that makes itself square, using the width from the normal measure pass as both sides,
 * so its layout width sets its height.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class HorSquareImageView extends AppCompatImageView {

    public HorSquareImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Run the standard measure first so getMeasuredWidth reflects the parent's constraints.
        // For example, a measured 300x120 becomes 300x300 even if the parent allowed less height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int horizontalWidth = getMeasuredWidth();
        setMeasuredDimension(horizontalWidth, horizontalWidth);
    }

    public HorSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorSquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
