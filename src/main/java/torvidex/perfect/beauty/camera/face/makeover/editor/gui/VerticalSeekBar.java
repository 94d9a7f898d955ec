package torvidex.perfect.beauty.camera.face.makeover.editor.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seek bar laid out and drawn rotated a quarter turn, with touch mapped so the top is the maximum
 * and the bottom zero.
 */
public class VerticalSeekBar extends AppCompatSeekBar {
    private OnSeekBarChangeListener changeListener;
    private int lastProgress = 0;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public synchronized int getMaximum() {
        return getMax();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating by -90 degrees turns the horizontal bar upright. The translate by -height then
        // moves it back into view, since it is applied in the rotated frame.
        canvas.rotate(-90.0F);
        canvas.translate(-getHeight(), 0.0F);
        super.onDraw(canvas);
    }

    // the bar is drawn rotated, so width and height are swapped
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Width and height are handed to the superclass swapped so it lays out its track along the
        // view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar consumes nothing, so touches fall through to views underneath.
        if (!isEnabled())
            return false;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // The listener is called here without a null check, so one must be set before the bar
            // can be touched.
            changeListener.onStartTrackingTouch(this);
            setPressed(true);
            setSelected(true);
        } else if (action == MotionEvent.ACTION_UP) {
            changeListener.onStopTrackingTouch(this);
            setPressed(false);
            setSelected(false);
        } else if (action == MotionEvent.ACTION_MOVE) {
            super.onTouchEvent(event);
            // Y grows downward, so progress is inverted: with max 100 and height 400, a touch at
            // y=100 gives 100 - 25 = 75.
            int progress = getMax() - (int)(getMax() * event.getY() / getHeight());
            // A drag above or below the view gives y outside 0..height, so the result is clamped
            // to 0..max.
            if (progress < 0)
                progress = 0;
            if (progress > getMax())
                progress = getMax();
            setProgress(progress);
            // The listener is told only when the value actually changes, and it is always reported
            // as coming from the user.
            if (progress != lastProgress){
                lastProgress = progress;
                changeListener.onProgressChanged(this, progress, true);
            }
            // Calling this again re-lays out the drawables, which moves the thumb to the new
            // progress.
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            setPressed(true);
            setSelected(true);
        } else if (action == MotionEvent.ACTION_CANCEL) {
            super.onTouchEvent(event);
            setPressed(false);
            setSelected(false);
        }
        return true;
    }

    public synchronized void setMaximum(int max) {
        setMax(max);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        // The listener is kept here and never passed to the superclass, so only this class's calls
        // reach it.
        changeListener = listener;
    }

    /**
     * Sets progress from code, moves the thumb and notifies the listener with fromUser true. A
     * listener must already be set.
     */
    public synchronized void setProgressAndThumb(int progress) {
        setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        if (progress != lastProgress){
            lastProgress = progress;
            changeListener.onProgressChanged(this, progress, true);
        }
    }
}
