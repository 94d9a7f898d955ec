// Stand-in for com.warkiz.widget.IndicatorSeekBar (not served): a horizontal seek bar with a track,
// a thumb and a value bubble over the thumb, reporting progress to an OnSeekChangeListener.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The AttributeSet goes only to View here, so seek bar settings given in layout XML, such as
 * isb_max, are ignored, unlike the library, which reads them.
 */
public class IndicatorSeekBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float min = 0;
    private float max = 100;
    private float progress = 0;
    private boolean tickMarkInCenter;
    private boolean startPointInCenter;
    private Drawable thumb;
    private OnSeekChangeListener listener;
    private boolean tracking;

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public void setMin(float min) {
        this.min = min;
        progress = clamp(progress);
        invalidate();
    }

    public void setMax(float max) {
        this.max = max;
        progress = clamp(progress);
        invalidate();
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public void setProgress(float value) {
        update(value, false);
    }

    public void setThumbDrawable(Drawable drawable) {
        thumb = drawable;
        invalidate();
    }

    /** Draws a tick mark at the middle of the track. */
    public void setTickMarkInCenter(boolean inCenter) {
        tickMarkInCenter = inCenter;
        invalidate();
    }

    /** Fills the track from its middle to the thumb instead of from its start. */
    public void setStartPointInCenter(boolean inCenter) {
        startPointInCenter = inCenter;
        invalidate();
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    private void update(float value, boolean fromUser) {
        value = clamp(value);
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            listener.onSeeking(new SeekParams(this, progress, fromUser));
        }
    }

    private float thumbRadius() {
        return 10 * density;
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius();
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    private float xOf(float value) {
        float span = max - min;
        return trackStart() + (span == 0 ? 0 : (value - min) / span) * (trackEnd() - trackStart());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (48 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - thumbRadius() - 2 * density;
        float x = xOf(progress);
        float from = startPointInCenter ? xOf((min + max) / 2) : trackStart();
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(trackStart(), y, trackEnd(), y, paint);
        paint.setColor(isEnabled() ? Color.WHITE : Color.GRAY);
        canvas.drawLine(from, y, x, y, paint);
        if (tickMarkInCenter) {
            float cx = xOf((min + max) / 2);
            canvas.drawLine(cx, y - 5 * density, cx, y + 5 * density, paint);
        }
        int r = (int) thumbRadius();
        if (thumb != null) {
            thumb.setBounds((int) x - r, (int) y - r, (int) x + r, (int) y + r);
            thumb.draw(canvas);
        } else {
            canvas.drawCircle(x, y, r, paint);
        }
        if (tracking) {
            // the indicator: the value in a bubble above the thumb
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            float by = y - r - 10 * density;
            canvas.drawCircle(x, by, 10 * density, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(String.valueOf(getProgress()), x, by + 4 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = min + (event.getX() - trackStart()) / Math.max(1, trackEnd() - trackStart()) * (max - min);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                update(value, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                update(value, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                invalidate();
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return false;
        }
    }
}
