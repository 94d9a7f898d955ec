// Stand-in for com.xiaopo.flying.sticker.StickerView (not served): holds stickers over a picture;
// a touch selects the top sticker under it, one finger moves it, two fingers scale it.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's view, the selected sticker gets only a plain border here, with no delete,
 * zoom or flip icons drawn at its corners.
 */
public class StickerView extends FrameLayout {

    public interface OnStickerAreaTouchListener {
        void onStickerAreaTouch();
    }

    private final List<DrawableSticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DrawableSticker handlingSticker;
    private OnStickerAreaTouchListener areaTouchListener;
    private float lastX, lastY, lastSpan;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
    }

    public void setOnStickerAreaTouchListener(OnStickerAreaTouchListener listener) {
        areaTouchListener = listener;
    }

    /** Adds the sticker in the middle of the view, at most half the view's size, and selects it. */
    public void addSticker(DrawableSticker sticker) {
        float scale = Math.min(1f, Math.min(getWidth() / 2f / sticker.getWidth(), getHeight() / 2f / sticker.getHeight()));
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
        stickers.add(sticker);
        handlingSticker = sticker;
        invalidate();
    }

    public boolean remove(DrawableSticker sticker) {
        if (sticker == handlingSticker) {
            handlingSticker = null;
        }
        boolean removed = stickers.remove(sticker);
        invalidate();
        return removed;
    }

    public boolean removeCurrentSticker() {
        return remove(handlingSticker);
    }

    /** The stickers alone, drawn at view size on a transparent bitmap. */
    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (DrawableSticker sticker : stickers) {
            sticker.draw(canvas);
        }
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (DrawableSticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker != null) {
            RectF bounds = new RectF(0, 0, handlingSticker.getWidth(), handlingSticker.getHeight());
            handlingSticker.matrix.mapRect(bounds);
            canvas.drawRect(bounds, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (areaTouchListener != null) {
                    areaTouchListener.onStickerAreaTouch();
                }
                handlingSticker = null;
                for (int i = stickers.size() - 1; i >= 0; i--) {
                    if (stickers.get(i).contains(event.getX(), event.getY())) {
                        handlingSticker = stickers.get(i);
                        break;
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (handlingSticker != null) {
                    if (event.getPointerCount() > 1) {
                        float span = span(event);
                        if (lastSpan > 0) {
                            // Two fingers only scale the sticker in this stub, whereas the library
                            // also rotates it by the turn of the line between the fingers.
                            handlingSticker.matrix.postScale(span / lastSpan, span / lastSpan,
                                    (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                        }
                        lastSpan = span;
                    } else {
                        handlingSticker.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    }
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            default:
                return true;
        }
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
