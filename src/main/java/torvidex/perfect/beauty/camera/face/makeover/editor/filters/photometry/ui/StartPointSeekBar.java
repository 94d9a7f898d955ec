package torvidex.perfect.beauty.camera.face.makeover.editor.filters.photometry.ui;

import torvidex.perfect.beauty.camera.face.makeover.editor.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

/**
 * Seek bar whose highlighted part runs from a start point (the middle of the range) to the thumb,
 * for values that go both ways around a neutral setting.
 */
public class StartPointSeekBar extends AppCompatSeekBar {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StartPointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        fillPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int range = getMax() - getMin();
        // An empty range has nothing to highlight, and this check keeps the division below from
        // dividing by zero.
        if (range <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float trackWidth = getWidth() - left - getPaddingRight();
        float start = left + trackWidth / 2;
        // Example: min -100, max 100 and progress 50 on a 200 px track give left + 200 * 150 / 200
        // = left + 150.
        float thumb = left + trackWidth * (getProgress() - getMin()) / range;
        float y = getHeight() / 2f;
        canvas.drawLine(start, y, thumb, y, fillPaint);
    }
}
