/*
 * A custom view that strokes an arc inside its declared layout size. The constructor reads
 * layout_width and layout_height from the XML attributes and takes the stroke width from a
 * dimension resource. onDraw then builds and caches the paint and bounds from those values on
 * first use, and setAngle changes how far the arc sweeps.
 */
package tap.lib.rateus.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.resources.ColorIds;
import app.resources.DimenIds;
import util.log.Logger;

public final class Circle extends View {

  private int height, width;

  private RectF rect;

  private Paint paint;

  private float strokeWidth;

  private float angle = 260;

  public Circle(Context context, AttributeSet attrs) {
    super(context, attrs);
    final TypedArray styledAttributes = context.obtainStyledAttributes(
        attrs,
        new int[]{
            android.R.attr.layout_width, android.R.attr.layout_height
        }
    );
    width = styledAttributes.getDimensionPixelSize(0, -1);
    height = styledAttributes.getDimensionPixelSize(1, -1);
    styledAttributes.recycle();
    Logger.info("width %s height %s", width, height);
    strokeWidth = (int) (getResources().getDimension(DimenIds.rateuslib_circle_width));
  }

  private Paint getPaint() {
    if (paint == null) {
      paint = new Paint();
      paint.setAntiAlias(true);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(strokeWidth);
      paint.setColor(getResources().getColor(ColorIds.rateuslib_icon_color));
    }
    return paint;
  }

  private RectF getRect() {
    if (rect == null) {
      // The stroke is centred on the path, so insetting by the stroke width keeps it inside the
      // view; a 100 px view with a 4 px stroke spans 4 to 96.
      rect = new RectF(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth);
    }
    return rect;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The arc starts at 190 degrees clockwise from the positive x axis and sweeps angle degrees;
    // the default of 260 ends at 90.
    canvas.drawArc(getRect(), 190, angle, false, getPaint());
  }

  public void setAngle(float angle) {
    this.angle = angle;
  }
}
