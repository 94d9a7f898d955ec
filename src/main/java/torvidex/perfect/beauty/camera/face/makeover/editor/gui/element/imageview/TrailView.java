/*
 * Overlay image view that draws its public Path as a translucent white stroke with round joins and
 * caps on top of its image. Outside code edits path (and may change trailWidth) and then redraws
 * the view. The view never consumes touches itself.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class TrailView extends AppCompatImageView {

    /**
     * Only this constructor configures the paint up front; the two inflation constructors rely on
     * onDraw to set it.
     */
    public TrailView(Context context) {
        super(context);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setAlpha(100);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(trailWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint clearPaint=new Paint();
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setColor(Color.TRANSPARENT);
        canvas.drawPaint(clearPaint);
        // The paint settings are applied again on every draw, so views built through the XML
        // constructors still draw correctly. Any outside changes to the public paint are
        // overwritten here.
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setAlpha(100);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(trailWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawPath(path, paint);
    }

    public TrailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false leaves every touch unconsumed, so gestures reach the views and handlers
        // beneath or around this overlay.
        return false;
    }

    public Paint paint = new Paint();

    public Path path = new Path();

    public int trailWidth=20;

    public int getTrailWidth() {
        return trailWidth;
    }

    /**
     * No redraw is triggered here; the new width shows up only on the next onDraw.
     */
    public void setTrailWidth(int trailWidth) {
        this.trailWidth = trailWidth;
    }
}
