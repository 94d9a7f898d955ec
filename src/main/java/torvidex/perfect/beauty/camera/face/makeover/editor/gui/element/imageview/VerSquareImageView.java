/*
 * Image view that makes itself square, using the height from the normal measure pass as both
 * sides, so its layout height sets its width.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class VerSquareImageView extends AppCompatImageView {

    public VerSquareImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure normally first so getMeasuredHeight is known. For example, a measured 120x300
        // becomes 300x300 even if the parent allowed less width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int verticalHeight = getMeasuredHeight();
        setMeasuredDimension(verticalHeight, verticalHeight);
    }

    public VerSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerSquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
