package torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview;

import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.talmenia.FaceDetectEngine.FaceDetectionResult;

/**
 * Landmark fine-tuning view: shows the photo with the landmarks of one face region as dots, the
 * one being dragged highlighted, and a magnifier in a top corner around the dragged point. The
 * host moves the points itself and converts with imageOffsetX/Y and imageScale, which always hold
 * the current mapping from photo pixels to the view.
 */
public class FaceTuneTouchImageView extends TouchImageView {
    private static final float TOUCH_RADIUS_DP = 24f;
    private static final float DOT_RADIUS_DP = 3f;
    private static final float MAGNIFIER_RADIUS_DP = 56f;
    private static final float MAGNIFIER_ZOOM = 2f;

    public float imageOffsetX;
    public float imageOffsetY;
    /**
     * These start as the identity mapping. setImageMatrix keeps them current on every zoom and pan
     * of the parent.
     */
    public float imageScale = 1f;

    private PointF[] landmarks;
    private FaceDetectionResult.PupilParam[] pupils;
    private FaceState.LandmarkRegion landmarkType = FaceState.LandmarkRegion.LAND_ALL;
    private boolean debugMode;
    private int selected = -1;
    private boolean magnifying;
    private PointF magnifierPos;
    private final float density;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FaceTuneTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        dotPaint.setColor(Color.WHITE);
        selectedPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(density);
        linePaint.setTextSize(10 * density);
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        float[] values = new float[9];
        matrix.getValues(values);
        // Only the x scale is read, because the parent's updateMatrix always scales both axes
        // alike.
        imageScale = values[Matrix.MSCALE_X];
        imageOffsetX = values[Matrix.MTRANS_X];
        imageOffsetY = values[Matrix.MTRANS_Y];
    }

    /**
     * Only the landmarks of this region are shown and can be picked.
     */
    public void setLandmarkType(FaceState.LandmarkRegion landmarkType) {
        this.landmarkType = landmarkType;
        invalidate();
    }

    /**
     * Shows every landmark with its index.
     */
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        invalidate();
    }

    /**
     * Ends any drag and shows the photo at the face-tune zoom FaceState holds.
     */
    public void resetTouch() {
        finishDrag();
        magnifying = false;
        setZoom(FaceState.getInstance().faceTuneScale, FaceState.getInstance().faceTuneTouchPoint);
    }

    /**
     * Takes the landmarks (photo pixels) to show. With a touch point on the view, returns the
     * index of the shown landmark nearest to it within a finger's reach, or -1, and highlights it.
     */
    public int setLandmarks(PointF[] points, PointF touch) {
        this.landmarks = points;
        // Without a touch point, the previous selection stays highlighted.
        if (touch != null) {
            selected = -1;
            // The search starts at a finger's reach, for example 72 px at density 3, so only
            // landmarks that close can be picked. On a tie, the later index wins.
            float best = TOUCH_RADIUS_DP * density;
            for (int i = firstShown(); i <= lastShown(); i++) {
                PointF p = toScreenPoint(points[i]);
                float distance = (float) Math.hypot(p.x - touch.x, p.y - touch.y);
                if (distance <= best) {
                    best = distance;
                    selected = i;
                }
            }
        }
        invalidate();
        return touch == null ? -1 : selected;
    }

    public void setPupilInfo(FaceDetectionResult.PupilParam[] pupils) {
        this.pupils = pupils;
        invalidate();
    }

    public PointF toScreenPoint(PointF point) {
        // Maps a photo pixel to the view. For example, scale 2 and offset 100 put photo x 50 at
        // view x 200. toMagnifierPos undoes this.
        return new PointF(point.x * imageScale + imageOffsetX, point.y * imageScale + imageOffsetY);
    }

    /**
     * The photo pixel under a point of the view, which the magnifier centres on.
     */
    public PointF toMagnifierPos(PointF screenPoint) {
        return new PointF((screenPoint.x - imageOffsetX) / imageScale, (screenPoint.y - imageOffsetY) / imageScale);
    }

    public void setMagnifying(boolean magnifying) {
        this.magnifying = magnifying;
    }

    public void setMagnifierPos(PointF magnifierPos) {
        this.magnifierPos = magnifierPos;
    }

    public void finishDrag() {
        selected = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (landmarks == null) {
            return;
        }
        for (int i = firstShown(); i <= lastShown(); i++) {
            PointF p = toScreenPoint(landmarks[i]);
            // The dragged landmark is drawn at twice the dot radius, in the accent colour.
            canvas.drawCircle(p.x, p.y, DOT_RADIUS_DP * density * (i == selected ? 2 : 1), i == selected ? selectedPaint : dotPaint);
            if (debugMode) {
                canvas.drawText(String.valueOf(i), p.x + DOT_RADIUS_DP * density, p.y, linePaint);
            }
        }
        if (pupils != null) {
            for (FaceDetectionResult.PupilParam pupil : pupils) {
                PointF p = toScreenPoint(new PointF(pupil.x, pupil.y));
                // The pupil radius is in photo pixels, so it scales with the zoom.
                canvas.drawCircle(p.x, p.y, pupil.radius * imageScale, linePaint);
            }
        }
        // Drawn last so the magnifier covers the dots beneath it.
        if (magnifying && magnifierPos != null) {
            drawMagnifier(canvas);
        }
    }

    /**
     * Draws the photo around magnifierPos, enlarged, in a circle in the top corner away from the finger.
     */
    private void drawMagnifier(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        float radius = MAGNIFIER_RADIUS_DP * density;
        float margin = 8 * density;
        // The magnifier takes the top corner on the side away from the finger, so the finger never
        // covers it.
        boolean fingerOnLeft = toScreenPoint(magnifierPos).x < getWidth() / 2f;
        float cx = fingerOnLeft ? getWidth() - radius - margin : radius + margin;
        float cy = radius + margin;
        float scale = imageScale * MAGNIFIER_ZOOM;
        Path circle = new Path();
        circle.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        // The clip confines the black fill and the photo to the circle. Save and restore drop the
        // clip and the transform before the ring is drawn.
        canvas.clipPath(circle);
        canvas.drawColor(Color.BLACK);
        // Translating and then scaling puts photo pixel magnifierPos at the circle centre, at
        // twice the view's zoom. With the MATRIX scale type, the drawable's bounds are in photo
        // pixels.
        canvas.translate(cx - magnifierPos.x * scale, cy - magnifierPos.y * scale);
        canvas.scale(scale, scale);
        drawable.draw(canvas);
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, linePaint);
        canvas.drawCircle(cx, cy, DOT_RADIUS_DP * density * 2, selectedPaint);
    }

    private int firstShown() {
        return debugMode ? 0 : landmarkType.startIndex;
    }

    private int lastShown() {
        // Clamped to the last landmark, so a region whose end index lies past the array draws and
        // picks only up to the end. Needs landmarks to be set.
        return Math.min(landmarks.length - 1, debugMode ? landmarks.length - 1 : landmarkType.endIndex);
    }
}
