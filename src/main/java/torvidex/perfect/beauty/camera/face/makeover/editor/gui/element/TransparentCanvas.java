package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * See-through overlay above the photo that shows the brush size as a circle in its centre while
 * the size is being changed. It never takes touches.
 */
public class TransparentCanvas extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int radius;

    public TransparentCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.WHITE);
        // A 2 dp ring, for example 6 px at density 3.
        circlePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * A radius of 0 or less clears the circle.
     */
    public void showCircle(int radius) {
        this.radius = radius;
        // Redraws at once. The circle is always centred on the view, not on the touch.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of 0 draws nothing, which is how the brush panel's refresh clears the circle.
        if (radius > 0) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        }
    }
}
