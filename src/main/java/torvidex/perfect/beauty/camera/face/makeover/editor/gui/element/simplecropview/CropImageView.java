/*
 * Keeps two rectangles in view pixels: imageRect is where the fitted photo is drawn and frameRect
 * is the crop frame, and the other methods read or update them. layoutImage sets imageRect
 * whenever the drawable or the view size changes and resets the frame through fullFrame.
 * setCropMode animates the frame to the fullFrame of the new ratio, and touch events move or
 * resize it through moveFrame and moveCorner, both clamped to imageRect. onDraw dims the photo
 * outside the frame and draws the frame, guides and handles, while getCropRect maps the frame back
 * to bitmap pixels. Until a drawable and a size are known, imageRect stays empty and drawing,
 * touch and animation do nothing.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.simplecropview;

import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.simplecropview.animation.AnimationListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.simplecropview.animation.CropAnimator;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.simplecropview.animation.ValueAnimationController;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows the photo fitted into the view with a crop frame over it. The frame is dragged by its
 * inside and resized by its corners, always inside the photo and, unless the ratio is FREE, with
 * the chosen aspect ratio. A new ratio puts the largest frame of that ratio in the middle of the
 * photo, animated.
 */
public class CropImageView extends AppCompatImageView {
    /**
     * Sizes in dp, multiplied by density where they are used; at density 3 the handle radius is 24
     * px, the touch reach 72 px and the smallest frame side 144 px.
     */
    private static final float HANDLE_RADIUS_DP = 8f;
    private static final float TOUCH_RADIUS_DP = 24f;
    private static final float MIN_FRAME_DP = 48f;
    private static final long ANIMATION_MS = 150;

    /**
     * Aspect ratios of the frame (width:height); FREE lets the user pick any.
     */
    public enum CropRatio {
        RATIO_1_1(1, 1), RATIO_2_3(2, 3), RATIO_3_2(3, 2), RATIO_4_3(4, 3), RATIO_16_9(16, 9),
        RATIO_9_16(9, 16), RATIO_3_4(3, 4), RATIO_4_5(4, 5), RATIO_5_4(5, 4), RATIO_1200_630(1200, 630),
        RATIO_853_1280(853, 1280), RATIO_1024_512(1024, 512), FREE(0, 0);

        /**
         * Both are 0 only for FREE; every division of ratioX by ratioY comes after a FREE check,
         * since 0/0f would give NaN.
         */
        final int ratioX;
        final int ratioY;

        CropRatio(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }

    /**
     * When the guide lines or the handles are drawn.
     */
    public enum ShowMode {
        SHOW_ALWAYS, SHOW_ON_TOUCH, NOT_SHOW
    }

    private enum TouchArea {
        OUT_OF_BOUNDS, CENTER, LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM
    }

    private CropRatio cropRatio = CropRatio.FREE;
    private ShowMode guideMode = ShowMode.SHOW_ON_TOUCH;
    private ShowMode handleMode = ShowMode.SHOW_ALWAYS;
    private final RectF imageRect = new RectF();
    private final RectF frameRect = new RectF();
    private TouchArea touchArea = TouchArea.OUT_OF_BOUNDS;
    private float lastX, lastY;
    /**
     * True from the animator's onStart to its onEnd, while the listener is writing frameRect on
     * each update.
     */
    private boolean animating;
    private final float density;
    private final int frameColor = Color.WHITE;
    private final int overlayColor = 0xAA000000;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint overlayPaint = new Paint();
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final CropAnimator animator = new ValueAnimationController(new DecelerateInterpolator());

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts the dp constants to pixels; the frame stroke is 1 dp wide.
        density = context.getResources().getDisplayMetrics().density;
        // layoutImage recomputes this FIT_CENTER placement by hand, so imageRect only matches the
        // drawn photo with this scale type.
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(frameColor);
        framePaint.setStrokeWidth(density);
        overlayPaint.setColor(overlayColor);
        handlePaint.setColor(frameColor);
    }

    /**
     * Puts the largest frame of the ratio in the middle of the photo.
     */
    public void setCropMode(CropRatio ratio) {
        cropRatio = ratio;
        RectF target = fullFrame();
        // Before layout there is no photo area to fit; the ratio is already stored, and
        // layoutImage applies it later without animation.
        if (imageRect.isEmpty()) {
            return;
        }
        // A copy of the frame at the start, so the interpolation has fixed ends while frameRect
        // itself changes on every update.
        RectF start = new RectF(frameRect);
        animator.setListener(new AnimationListener() {
            @Override
            public void onStart() {
                animating = true;
            }

            @Override
            public void onUpdate(float fraction) {
                // Blends each edge linearly: at fraction 0.5, a left edge going from 100 to 40
                // sits at 70.
                frameRect.set(start.left + (target.left - start.left) * fraction,
                        start.top + (target.top - start.top) * fraction,
                        start.right + (target.right - start.right) * fraction,
                        start.bottom + (target.bottom - start.bottom) * fraction);
                invalidate();
            }

            @Override
            public void onEnd() {
                // Snaps to the exact target so no float error from the last fraction remains.
                frameRect.set(target);
                animating = false;
                invalidate();
            }
        });
        animator.start(ANIMATION_MS);
    }

    /**
     * The frame in pixels of the photo shown, given that it is width x height pixels; the whole
     * photo before the view is laid out.
     */
    public Rect getCropRect(int width, int height) {
        // Before layout the frame has no meaning in view pixels, so the whole photo is returned.
        if (imageRect.isEmpty()) {
            return new Rect(0, 0, width, height);
        }
        // One factor serves both axes because the photo is scaled uniformly: if it is 1080 px wide
        // on screen and width is 4000, scale is about 3.70, so a frame edge 100 px right of the
        // photo's left becomes column 370.
        float scale = width / imageRect.width();
        Rect rect = new Rect(Math.round((frameRect.left - imageRect.left) * scale),
                Math.round((frameRect.top - imageRect.top) * scale),
                Math.round((frameRect.right - imageRect.left) * scale),
                Math.round((frameRect.bottom - imageRect.top) * scale));
        // Clips rounding overshoot, such as 4001, back to the photo's bounds.
        rect.intersect(0, 0, width, height);
        return rect;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new photo and a new size both move the photo on screen, so either one relays it out
        // and resets the frame.
        layoutImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /**
     * Works out where the fitted photo lies and starts the frame over all of it that the ratio
     * allows.
     */
    private void layoutImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || imageRect == null || drawable.getIntrinsicWidth() <= 0 || getWidth() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // The smaller factor fits the whole photo: a 4000 x 3000 photo in a 1080 x 1920 view
        // scales by 0.27 to 1080 x 810 and sits 555 px from the top.
        float scale = Math.min(getWidth() / dw, getHeight() / dh);
        float left = (getWidth() - dw * scale) / 2;
        float top = (getHeight() - dh * scale) / 2;
        imageRect.set(left, top, left + dw * scale, top + dh * scale);
        // Replaces any earlier frame, including one restored from saved state.
        frameRect.set(fullFrame());
        invalidate();
    }

    private RectF fullFrame() {
        if (cropRatio == CropRatio.FREE) {
            return new RectF(imageRect);
        }
        float ratio = cropRatio.ratioX / (float) cropRatio.ratioY;
        // Takes the widest frame of the ratio that fits both sides. In a 1000 x 600 photo, 16:9
        // gives width min(1000, 1066.7) = 1000 and height 562.5, while 1:1 gives 600 x 600; the
        // result is centred in the photo.
        float width = Math.min(imageRect.width(), imageRect.height() * ratio);
        float height = width / ratio;
        return new RectF(imageRect.centerX() - width / 2, imageRect.centerY() - height / 2,
                imageRect.centerX() + width / 2, imageRect.centerY() + height / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (imageRect.isEmpty()) {
            return;
        }
        // Filling the photo rect and the frame rect even-odd paints only the band between them,
        // which dims the photo outside the frame.
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(imageRect, Path.Direction.CW);
        outside.addRect(frameRect, Path.Direction.CCW);
        canvas.drawPath(outside, overlayPaint);
        canvas.drawRect(frameRect, framePaint);
        // A held corner or the held centre both count as touching for SHOW_ON_TOUCH.
        boolean touching = touchArea != TouchArea.OUT_OF_BOUNDS;
        if (isShown(guideMode, touching)) {
            // Draws two lines each way, at one and two thirds of the frame.
            for (int i = 1; i < 3; i++) {
                float x = frameRect.left + frameRect.width() * i / 3;
                float y = frameRect.top + frameRect.height() * i / 3;
                canvas.drawLine(x, frameRect.top, x, frameRect.bottom, framePaint);
                canvas.drawLine(frameRect.left, y, frameRect.right, y, framePaint);
            }
        }
        if (isShown(handleMode, touching)) {
            float r = HANDLE_RADIUS_DP * density;
            canvas.drawCircle(frameRect.left, frameRect.top, r, handlePaint);
            canvas.drawCircle(frameRect.right, frameRect.top, r, handlePaint);
            canvas.drawCircle(frameRect.left, frameRect.bottom, r, handlePaint);
            canvas.drawCircle(frameRect.right, frameRect.bottom, r, handlePaint);
        }
    }

    private static boolean isShown(ShowMode mode, boolean touching) {
        return mode == ShowMode.SHOW_ALWAYS || (mode == ShowMode.SHOW_ON_TOUCH && touching);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on a down event also means this view receives no further events of that
        // gesture.
        if (!isEnabled() || imageRect.isEmpty() || animating) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchArea = findTouchArea(x, y);
                lastX = x;
                lastY = y;
                // Redraws at once so SHOW_ON_TOUCH guides and handles appear as soon as the finger
                // lands.
                invalidate();
                // Only a touch on the frame or near a corner claims the gesture; anywhere else,
                // false leaves the event to other views.
                return touchArea != TouchArea.OUT_OF_BOUNDS;
            case MotionEvent.ACTION_MOVE:
                if (touchArea == TouchArea.CENTER) {
                    // A centre drag uses the change since the last event, while a corner follows
                    // the finger's absolute position.
                    moveFrame(x - lastX, y - lastY);
                } else if (touchArea != TouchArea.OUT_OF_BOUNDS) {
                    moveCorner(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the area hides touch-only guides and handles in the redraw.
                touchArea = TouchArea.OUT_OF_BOUNDS;
                invalidate();
                return true;
        }
        return false;
    }

    private TouchArea findTouchArea(float x, float y) {
        float reach = TOUCH_RADIUS_DP * density;
        boolean nearLeft = Math.abs(x - frameRect.left) <= reach;
        boolean nearRight = Math.abs(x - frameRect.right) <= reach;
        boolean nearTop = Math.abs(y - frameRect.top) <= reach;
        boolean nearBottom = Math.abs(y - frameRect.bottom) <= reach;
        // Corners are checked before the inside, so a touch within reach of a corner wins even
        // inside the frame. When the frame is smaller than twice the reach, the first matching
        // corner in this order wins.
        if (nearLeft && nearTop) return TouchArea.LEFT_TOP;
        if (nearRight && nearTop) return TouchArea.RIGHT_TOP;
        if (nearLeft && nearBottom) return TouchArea.LEFT_BOTTOM;
        if (nearRight && nearBottom) return TouchArea.RIGHT_BOTTOM;
        return frameRect.contains(x, y) ? TouchArea.CENTER : TouchArea.OUT_OF_BOUNDS;
    }

    private void moveFrame(float dx, float dy) {
        // Clamps the shift so no edge leaves the photo: a frame 10 px from the photo's left, moved
        // by -30, goes only -10.
        dx = Math.max(imageRect.left - frameRect.left, Math.min(dx, imageRect.right - frameRect.right));
        dy = Math.max(imageRect.top - frameRect.top, Math.min(dy, imageRect.bottom - frameRect.bottom));
        frameRect.offset(dx, dy);
    }

    /**
     * Moves the touched corner to (x, y) while the opposite corner stays, keeping the ratio, a
     * minimum size and the photo's bounds.
     */
    private void moveCorner(float x, float y) {
        boolean left = touchArea == TouchArea.LEFT_TOP || touchArea == TouchArea.LEFT_BOTTOM;
        boolean top = touchArea == TouchArea.LEFT_TOP || touchArea == TouchArea.RIGHT_TOP;
        // The corner opposite the touched one stays where it is.
        float fixedX = left ? frameRect.right : frameRect.left;
        float fixedY = top ? frameRect.bottom : frameRect.top;
        float maxWidth = left ? fixedX - imageRect.left : imageRect.right - fixedX;
        float maxHeight = top ? fixedY - imageRect.top : imageRect.bottom - fixedY;
        float minSize = MIN_FRAME_DP * density;
        // The dragged size is capped by the room up to the photo's edge and raised to at least the
        // minimum, unless the room is smaller. A drag past the fixed corner gives a negative size,
        // which this floor lifts back up.
        float width = Math.max(Math.min(left ? fixedX - x : x - fixedX, maxWidth), Math.min(minSize, maxWidth));
        float height = Math.max(Math.min(top ? fixedY - y : y - fixedY, maxHeight), Math.min(minSize, maxHeight));
        if (cropRatio != CropRatio.FREE) {
            float ratio = cropRatio.ratioX / (float) cropRatio.ratioY;
            // Height follows width; if that is too tall, height is capped and width is derived
            // from it. At 4:3, width 400 gives height 300, and with only 240 px of room the frame
            // becomes 320 x 240.
            height = width / ratio;
            if (height > maxHeight) {
                height = maxHeight;
                width = height * ratio;
            }
        }
        // Rebuilt from the fixed corner, so the edges through that corner do not move.
        frameRect.set(left ? fixedX - width : fixedX, top ? fixedY - height : fixedY,
                left ? fixedX : fixedX + width, top ? fixedY : fixedY + height);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.cropImageMode = cropRatio;
        state.guideMode = guideMode;
        state.handleMode = handleMode;
        // The frame is saved rounded to whole pixels.
        state.frameLeft = Math.round(frameRect.left);
        state.frameTop = Math.round(frameRect.top);
        state.frameRight = Math.round(frameRect.right);
        state.frameBottom = Math.round(frameRect.bottom);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        // Assumes the state was produced by onSaveInstanceState above; any other Parcelable fails
        // this cast.
        SavedState state = (SavedState) parcelable;
        super.onRestoreInstanceState(state.getSuperState());
        cropRatio = state.cropImageMode;
        guideMode = state.guideMode;
        handleMode = state.handleMode;
        frameRect.set(state.frameLeft, state.frameTop, state.frameRight, state.frameBottom);
        invalidate();
    }
}
