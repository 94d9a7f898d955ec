package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview;

import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.BitmapTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.FilterPanel;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.SeekBarPanel;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.simplecropview.animation.AnimationListener;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.simplecropview.animation.CropAnimator;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.simplecropview.animation.ValueAnimationController;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The photo canvas of the editor screens. The photo is fitted into the view and can be zoomed
 * (pinch, or animated towards a point) from 1x to MAX_ZOOM and panned while zoomed. The zoom is
 * kept in FaceState (scale, and touchPoint = the photo pixel at the view centre) so every screen
 * shows the photo the same way; callers change it there and then call hideToolsBar. When movement
 * is locked, one-finger touches go to the current tool instead, in photo pixel coordinates. The
 * current tool draws its overlay (cursor circles, brush, magnifier) on top of the photo once the
 * canvas shows a picture the tool has made (before that it has no picture to draw from).
 */
public class TouchImageView extends BaseImageViewImp {
    private static final float MAX_ZOOM = 5f;
    private static final long ZOOM_ANIMATION_MS = 300;

    public boolean isZoomed;
    /**
     * True while an animated zoom runs; touches are ignored meanwhile.
     */
    public boolean isBusy;
    public boolean touchEnabled = true;

    private final Matrix matrix = new Matrix();
    private float currentZoom = 1f;
    /**
     * -1 means not set yet, in which case updateMatrix centres on the photo.
     */
    private final PointF center = new PointF(-1f, -1f);
    private boolean lockMovement;
    /**
     * Fixed at ACTION_DOWN for the whole gesture, so locking or unlocking movement mid-gesture
     * does not split the gesture between tool and view.
     */
    private boolean toolGesture;
    private BitmapTool tool;
    private boolean toolPictureShown;
    private View.OnTouchListener toolTouchListener;
    private FilterPanel detailToolsBar;
    private SeekBarPanel filterToolsBar;
    private View tabBar, horizontalSeekBarLayout, intensityLayout;
    private final PointF lastTouch = new PointF();
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // MATRIX is needed for setImageMatrix to place the photo.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scale factors multiply: zoom 2 and a factor of 1.1 give 2.2. zoomAround clamps
                // the result.
                zoomAround(currentZoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public void showToolsBar() {
        invalidate();
    }

    /**
     * Hides the brush size circle and shows the photo at the zoom FaceState holds (scale below 1
     * means fitted).
     */
    @Override
    public void hideToolsBar() {
        if (filterToolsBar != null) {
            filterToolsBar.refresh();
        }
        FaceState state = FaceState.getInstance();
        // A stored scale of -1 clamps to 1, which is the fitted photo.
        setZoom(state.scale, state.touchPoint);
    }

    /**
     * Back to the fitted photo, in FaceState too.
     */
    @Override
    public void resetView() {
        FaceState.getInstance().scale = -1f;
        FaceState.getInstance().touchPoint.set(-1f, -1f);
        hideToolsBar();
    }

    @Override
    public void setDetailToolsBar(FilterPanel toolsBar) {
        this.detailToolsBar = toolsBar;
    }

    @Override
    public void setFilterToolsBar(SeekBarPanel filterToolsBar) {
        this.filterToolsBar = filterToolsBar;
    }

    @Override
    public void setTabBar(ConstraintLayout tabBar) {
        this.tabBar = tabBar;
    }

    @Override
    public void setHorizontalSeekBarLayout(RelativeLayout layout) {
        this.horizontalSeekBarLayout = layout;
    }

    @Override
    public void setIntensityLayout(RelativeLayout intensityLayout) {
        this.intensityLayout = intensityLayout;
    }

    @Override
    public void setTool(BitmapTool tool) {
        this.tool = tool;
        // The tool draws nothing until the next setImageDrawable shows a picture made with it.
        toolPictureShown = false;
        invalidate();
    }

    @Override
    public void setToolTouchListener(View.OnTouchListener listener) {
        this.toolTouchListener = listener;
    }

    @Override
    public void setLockMovement(boolean blocked) {
        this.lockMovement = blocked;
    }

    public boolean isZoomed() {
        return isZoomed;
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    public float getMaxZoom() {
        return MAX_ZOOM;
    }

    /**
     * Width of the photo as shown fitted (zoom 1).
     */
    public float getMatchViewWidth() {
        return getDrawableWidth() * fitScale();
    }

    public float getMatchViewHeight() {
        return getDrawableHeight() * fitScale();
    }

    public int getViewWidth() {
        return getWidth();
    }

    public int getViewHeight() {
        return getHeight();
    }

    public int getDrawableWidth() {
        Drawable drawable = getDrawable();
        return drawable == null ? 0 : drawable.getIntrinsicWidth();
    }

    public int getDrawableHeight() {
        Drawable drawable = getDrawable();
        return drawable == null ? 0 : drawable.getIntrinsicHeight();
    }

    public int getElementWidth() {
        return getWidth();
    }

    public int getElementHeight() {
        return getHeight();
    }

    public int getElementBottom() {
        return getBottom();
    }

    /**
     * Zooms to scale in an animation, moving the point at (focusX, focusY) - fractions of the view
     * size - to the view centre. onEnd runs on the main thread once it is done.
     */
    public void setZoomAnimated(float scale, float focusX, float focusY, Runnable onEnd) {
        float startZoom = currentZoom;
        PointF startCenter = new PointF(center.x, center.y);
        // Taken with the matrix as it is before the animation starts. For example, 0.5, 0.5 is the
        // view centre, which zooms without moving the photo.
        PointF target = toImagePoint(focusX * getWidth(), focusY * getHeight());
        CropAnimator animator = new ValueAnimationController(new DecelerateInterpolator());
        animator.setListener(new AnimationListener() {
            @Override
            public void onStart() {
                isBusy = true;
            }

            @Override
            public void onUpdate(float fraction) {
                // Zoom and centre follow the interpolated fraction linearly: zooming from 1 to 3,
                // a fraction of 0.5 gives 2.
                currentZoom = startZoom + (scale - startZoom) * fraction;
                center.set(startCenter.x + (target.x - startCenter.x) * fraction,
                        startCenter.y + (target.y - startCenter.y) * fraction);
                updateMatrix();
            }

            @Override
            public void onEnd() {
                // Does its work only once, and only after onStart has set isBusy.
                if (!isBusy) {
                    return;
                }
                isBusy = false;
                onZoomComplete();
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        animator.start(ZOOM_ANIMATION_MS);
    }

    /**
     * Stores the zoom reached in FaceState, so it stays when the photo changes.
     */
    public void onZoomComplete() {
        FaceState.getInstance().scale = currentZoom;
        FaceState.getInstance().touchPoint.set(center);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // May run from the ImageView constructor before a tool exists. The current zoom and centre
        // are kept for the new photo.
        toolPictureShown = tool != null;
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit scale depends on the view size, so the matrix is rebuilt whenever the size
        // changes.
        updateMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tool != null && toolPictureShown) {
            canvas.save();
            // The tool gets a copy, so changes it makes to the matrix do not move the photo.
            tool.draw(canvas, new Matrix(matrix));
            canvas.restore();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !touchEnabled || isBusy || getDrawable() == null) {
            // Returning false leaves the event to the views below. Touches are dropped during an
            // animated zoom.
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            toolGesture = lockMovement && toolTouchListener != null;
        }
        if (toolGesture) {
            return dispatchToTool(event);
        }
        // Fed every event so that pinches are recognised from their first finger.
        scaleDetector.onTouchEvent(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                setBarsAlpha(0.3f);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && !lockMovement) {
                    float scale = fitScale() * currentZoom;
                    // Finger movement divided by the on-screen scale gives photo pixels. For
                    // example, fit 0.5 at zoom 2 moves the centre 100 px for a 100 px drag, in the
                    // opposite direction to the finger.
                    center.offset((lastTouch.x - event.getX()) / scale, (lastTouch.y - event.getY()) / scale);
                    updateMatrix();
                }
                // Kept current even when not panning, so the first pan step after a pinch does not
                // jump.
                lastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Carry on panning from the finger that stays down.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastTouch.set(event.getX(remaining), event.getY(remaining));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBarsAlpha(1f);
                // The user's own zoom is what the main screen goes back to after a tool.
                onZoomComplete();
                FaceState.getInstance().pendingTouch = new Pair<>(currentZoom, new PointF(center.x, center.y));
                break;
        }
        return true;
    }

    /**
     * Hands a touch to the tool in photo pixels; FaceState.anchorPoint keeps the point on the
     * view, for the brush trail.
     */
    private boolean dispatchToTool(MotionEvent event) {
        // Kept in view coordinates, and set before the copy is transformed.
        FaceState.getInstance().anchorPoint.set(event.getX(), event.getY());
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        // A copy is transformed so the original event stays in view coordinates. The copy is
        // recycled once the tool has seen it.
        MotionEvent imageEvent = MotionEvent.obtain(event);
        imageEvent.transform(inverse);
        toolTouchListener.onTouch(this, imageEvent);
        imageEvent.recycle();
        invalidate();
        return true;
    }

    /**
     * Dims the panels around the photo while the user moves it, so more of it can be seen.
     */
    private void setBarsAlpha(float alpha) {
        if (detailToolsBar != null) detailToolsBar.setAlpha(alpha);
        if (filterToolsBar != null) filterToolsBar.setAlpha(alpha);
        if (tabBar != null) tabBar.setAlpha(alpha);
        if (horizontalSeekBarLayout != null) horizontalSeekBarLayout.setAlpha(alpha);
        if (intensityLayout != null) intensityLayout.setAlpha(alpha);
    }

    /**
     * Shows zoom at the photo point centre (x below 0: the photo's centre); a zoom below 1 fits.
     */
    protected void setZoom(float zoom, PointF centre) {
        // For example, -1 becomes 1 and 8 becomes 5.
        currentZoom = Math.max(1f, Math.min(zoom, MAX_ZOOM));
        // A negative coordinate makes updateMatrix centre on the photo.
        center.set(centre.x, centre.y);
        updateMatrix();
    }

    private void zoomAround(float zoom, float focusX, float focusY) {
        // Mapped with the matrix from before the zoom changes.
        PointF focus = toImagePoint(focusX, focusY);
        currentZoom = Math.max(1f, Math.min(zoom, MAX_ZOOM));
        float scale = fitScale() * currentZoom;
        // Keeps the photo point under the fingers where it is.
        center.set(focus.x + (getWidth() / 2f - focusX) / scale, focus.y + (getHeight() / 2f - focusY) / scale);
        updateMatrix();
    }

    private PointF toImagePoint(float x, float y) {
        float[] point = {x, y};
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        inverse.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    private float fitScale() {
        int dw = getDrawableWidth();
        int dh = getDrawableHeight();
        if (dw <= 0 || dh <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return 1f;
        }
        // For example, a 3000 x 4000 photo in a 1080 x 1920 view fits at min(0.36, 0.48) = 0.36.
        // Returns 1 while either size is unknown.
        return Math.min(getWidth() / (float) dw, getHeight() / (float) dh);
    }

    /**
     * Builds the matrix from zoom and centre. The photo never leaves a gap at an edge it covers,
     * and is centred along an axis it does not fill; the centre follows those limits.
     */
    private void updateMatrix() {
        int dw = getDrawableWidth();
        int dh = getDrawableHeight();
        int vw = getWidth();
        int vh = getHeight();
        if (dw <= 0 || dh <= 0 || vw <= 0 || vh <= 0) {
            // Nothing to map yet. Zoom and centre are kept for the next call.
            return;
        }
        if (center.x < 0 || center.y < 0) {
            center.set(dw / 2f, dh / 2f);
        }
        float scale = fitScale() * currentZoom;
        float dx = clampTranslation(vw / 2f - center.x * scale, vw, dw * scale);
        float dy = clampTranslation(vh / 2f - center.y * scale, vh, dh * scale);
        // Written back after clamping, so the next pan starts from the edge rather than from
        // beyond it.
        center.set((vw / 2f - dx) / scale, (vh / 2f - dy) / scale);
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
        isZoomed = currentZoom > 1f;
        invalidate();
    }

    private static float clampTranslation(float translation, int viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return (viewSize - contentSize) / 2f;
        }
        // For example, with a view of 1000, content of 800 gives 100 (centred), and content of
        // 2000 keeps the translation between -1000 and 0.
        return Math.max(viewSize - contentSize, Math.min(translation, 0f));
    }
}
