/*
 * A TextureView that, once given an aspect ratio, measures itself as the largest box of that ratio
 * that fits inside the size its parent offers; until then it takes the offered size unchanged.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

public class AutoFitTextureView extends TextureView {

    private int aspectWidth = 0;
    private int aspectHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        if (aspectWidth != 0 && aspectHeight != 0) {
            // With ratio 4:3 and a 1080x1920 offer, 1920*4/3 = 2560 exceeds 1080, so it measures
            // 1080x810; with a 1080x600 offer, 600*4/3 = 800 fits, giving 800x600. Integer
            // division truncates.
            if (width < (height * aspectWidth) / aspectHeight) {
                setMeasuredDimension(width, (width * aspectHeight) / aspectWidth);
            } else {
                setMeasuredDimension((height * aspectWidth) / aspectHeight, height);
            }
        }
        else {
            setMeasuredDimension(width, height);
        }
    }

    /**
     * Zero in either value turns fitting off and negatives throw; requestLayout makes onMeasure
     * run again with the new ratio.
     */
    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }

        aspectWidth = width;
        aspectHeight = height;
        requestLayout();
    }
}
