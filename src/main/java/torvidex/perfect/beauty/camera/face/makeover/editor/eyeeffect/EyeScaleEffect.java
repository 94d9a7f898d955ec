/*
 * Enlarges eyes in two modes selected by ready. In automatic mode processMat calls the engine's
 * enlargeEyes on a clone of the source, using zoom, which the slider sets through
 * onProgressChanged. In manual mode the touch listener tracks a stroke, and draw shows a magnified
 * round crop in horSquareView while the finger is down. On lift the listener arms scalePending, so
 * the next processMat applies JniTools.eyeScaleTool once at the last touch point with radius
 * eyeScale. setApplied switches modes by swapping resultMat with originalMat, so setSource must
 * run first to create originalMat.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect;

import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.TalmeniaApp;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.OpenCvTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;
import torvidex.perfect.beauty.camera.face.makeover.editor.effect.eye.util.BitmapUtils;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.animation.ViewAnimations;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.SeekBarPanel;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview.TouchImageView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview.TrailView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.PanelListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velvoro.fix.engine.JniTools.JniTools;

import util.log.Logger;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class EyeScaleEffect extends OpenCvTool implements PanelListener {
    private Context context;

    /**
     * Last touch position in view coordinates, used both as the scale centre and as the magnifier
     * centre.
     */
    private int touchX = 0, touchY = 0;
    /**
     * Replaced in the constructor by the slider's start radius, then by setQuality.
     */
    private int eyeScale = -1;
    /**
     * Set on finger-up, cleared on down and move, and cleared again after one scale is applied.
     */
    private boolean scalePending = false;
    private boolean drawing = false;
    private Paint paint = new Paint();
    private Path strokePath = new Path();
    /**
     * Used as the stroke-width divisor and as the factor by which the magnifier shrinks the image;
     * stroke coordinates are divided by it to match the shrunk bitmap.
     */
    private float strokeDivisor = 2.5f;
    /**
     * Lets the first setQuality call skip pushing a radius back to the slider.
     */
    private boolean sliderUntouched = true;

    private TouchImageView imageView;
    private TrailView trailView;
    private TextView label;
    private View.OnTouchListener touchListener;
    private SeekBarPanel sliderElement;
    /**
     * Holds the manual-mode result while automatic mode renders from a fresh source copy.
     */
    private Mat originalMat;

    public EyeScaleEffect(Context context, SeekBarPanel seekBarPanel, TextView textView, TouchImageView touchImageView, TrailView trailView) {
        this.context = context;
        this.applied = true;
        this.toolType = ToolType.EYE_SCALE;
        this.visible = true;
        this.imageView = touchImageView;
        this.trailView = trailView;
        this.label = textView;
        this.touchListener = new EyeScaleTouchListener();
        this.sliderElement = seekBarPanel;
        this.eyeScale = (int) seekBarPanel.getStartRadius();
        setListener(this);
        this.paint.setAntiAlias(true);
        this.paint.setColor(Color.WHITE);
        this.paint.setAlpha(100);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        // For example, a start radius of 100 gives a stroke width of 100 / 2.5 = 40.
        this.paint.setStrokeWidth(this.eyeScale / this.strokeDivisor);
        this.paint.setStrokeCap(Paint.Cap.ROUND);

        // ready true starts the tool in automatic mode.
        this.ready = true;
        // zoom starts at 0.1 when landmarkFlags[4] is set and at 0.5 otherwise.
        this.zoom = FaceState.getInstance().landmarkFlags[4] ? 0.1f : 0.5f;
        this.offset = 0.3f;

        this.sliderUntouched = true;
    }

    @Override
    public View.OnTouchListener getTouchListener() {
        return this.touchListener;
    }

    @Override
    public void reset() {
        super.reset();
        // Frees the native memory and nulls the field, so a second reset does nothing.
        if (originalMat != null) {
            originalMat.release();
            originalMat = null;
        }
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        return bitmap;
    }

    @Override
    public Rect getBounds() {
        return null;
    }

    @Override
    public void onActionEnd() {
        // The label animation and re-render on slider release happen only in automatic mode.
        if (this.ready) {
            ViewAnimations.animateAnticipate(this.label);
            dispatchRect(null);
        }
    }

    @Override
    public void release() {
    }

    /**
     * Maps progress 0 to 100 onto the radius. For example, an end radius of 200 with progress 60 gives
     * eyeScale 120, offset 0.6 and a stroke width of 48. The slider radius is pushed back only
     * after the first call.
     */
    @Override
    public void setQuality(int progress) {
        this.offset = progress / 100.0f;
        this.eyeScale = (int) (this.sliderElement.getEndRadius() / 100.0f * progress);
        if (!this.sliderUntouched) {
            this.sliderElement.setRadiusFromProgress(this.eyeScale / 2);
        }
        this.trailView.trailWidth = this.eyeScale;
        this.paint.setStrokeWidth(this.eyeScale / this.strokeDivisor);
        this.sliderUntouched = false;
    }

    @Override
    public Mat processMat(Mat src, Mat dst, org.opencv.core.Rect r) {

        // automatic mode enlarges the eyes through the engine, manual mode scales around the last touch
        if (this.ready && dst != null) {
            // A zoom of 0 or less returns dst without running the engine.
            if (dst.empty() || src.empty() || this.zoom <= 0.0f) {
                return dst;
            }
            // The engine works on a clone so src is left unchanged.
            Mat clone = src.clone();
            TalmeniaApp.getMakeupEngine().enlargeEyes(clone.getNativeObjAddr(), this.zoom);
            return clone;
        } else if (dst == null || this.eyeScale <= 0 || !this.scalePending) {
            return dst;
        } else {
            // The scale is applied in place on dst, then pending is cleared so one lift scales
            // exactly once.
            JniTools.eyeScaleTool(dst.getNativeObjAddr(), this.eyeScale, this.touchX, this.touchY);
            this.scalePending = false;
            return dst;
        }
    }

    @Override
    public void setSource(Bitmap bitmap) throws OutOfMemoryError {
        super.setSource(bitmap);
        // Starts as a copy of the freshly set result, which setApplied needs for both branches.
        this.originalMat = this.resultMat.clone();
        this.sliderElement.setProgress(this.zoom, false);
    }

    @Override
    public void setApplied(boolean applied) {
        // ready changes even when no face is found, but then the images and slider are left as
        // they are and no render is requested.
        this.ready = applied;
        if (FaceState.getInstance().getFaceCount() <= 0) {
            return;
        }
        if (applied) {
            this.sliderElement.setProgress(this.zoom, true);
            // Saves the manual result before resultMat is replaced by an untouched copy of the
            // source.
            this.resultMat.copyTo(this.originalMat);
            this.resultMat = this.sourceMat.clone();
        } else {
            // The slider goes back to offset, the last setQuality progress divided by 100.
            this.sliderElement.setProgress(this.offset, true);
            this.originalMat.copyTo(this.resultMat);
        }
        dispatchRect(null);
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix) {
        super.draw(canvas, matrix);

        // Builds the magnifier: the result is shrunk by strokeDivisor, the stroke is painted on
        // it, and the area around the touch is cropped, scaled to a square of horSquareView's
        // width and rounded. For example, a 1000x800 image becomes 400x320, and the crop rectangle
        // is divided by 2.5 in the same way.
        if (this.drawing) {
            // The matrix is applied first so the circle below is drawn in image coordinates.
            canvas.concat(matrix);
            org.opencv.core.Rect cropRect = BitmapUtils.computeRect(this.resultMat, this.touchX, this.touchY);
            int width = FaceState.getInstance().horSquareView.getWidth();
            Mat mat = new Mat();
            Imgproc.resize(this.resultMat, mat, new Size(this.resultMat.cols() / this.strokeDivisor, this.resultMat.rows() / this.strokeDivisor));
            Bitmap smallBitmap = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(mat, smallBitmap);
            mat.release();
            cropRect.x = (int) (cropRect.x / this.strokeDivisor);
            cropRect.y = (int) (cropRect.y / this.strokeDivisor);
            cropRect.width = (int) (cropRect.width / this.strokeDivisor);
            cropRect.height = (int) (cropRect.height / this.strokeDivisor);
            new Canvas(smallBitmap).drawPath(this.strokePath, this.paint);
            Bitmap cropBitmap = Bitmap.createBitmap(smallBitmap, cropRect.x, cropRect.y, cropRect.width, cropRect.height);
            // Intermediate bitmaps are recycled once the next one has been derived from them.
            smallBitmap.recycle();
            Bitmap squareBitmap = Bitmap.createScaledBitmap(cropBitmap, width, width, true);
            cropBitmap.recycle();
            Bitmap roundBitmap = BitmapUtils.roundBitmap(squareBitmap, this.context);
            FaceState.getInstance().horSquareView.setImageBitmap(roundBitmap);
            squareBitmap.recycle();
            BitmapUtils.drawCircle(canvas, this.touchX, this.touchY, this.eyeScale);
            Logger.debug("radiusTest canvas.getWidth() - " + canvas.getWidth() + ", canvas.getHeight" + canvas.getHeight());
        }
    }

    @Override
    public void onProgressChanged(int progress, boolean fromUser) {
        if (this.ready) {
            // Only automatic mode reacts; for example, progress 30 sets zoom to 0.3 and the label
            // to "30".
            this.zoom = progress / 100.0f;
            this.label.setText(String.valueOf(progress));
        }
    }

    @Override
    public void onActionStart() {
        if (this.ready) {
            ViewAnimations.animateOvershoot(this.label);
        }
    }

    /**
     * Down and move only track the stroke. Up arms scalePending, so the next render applies the
     * scale once.
     */
    private class EyeScaleTouchListener implements View.OnTouchListener {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Masking drops the pointer-index bits so the action compares against the plain
            // constants.
            int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
            if (action != MotionEvent.ACTION_DOWN) {
                if (action != MotionEvent.ACTION_UP) {
                    if (action == MotionEvent.ACTION_MOVE) {
                        // Moving cancels any pending scale so it applies only after the finger
                        // lifts.
                        EyeScaleEffect.this.scalePending = false;
                        EyeScaleEffect.this.drawing = true;
                        EyeScaleEffect.this.touchX = (int) motionEvent.getX();
                        EyeScaleEffect.this.touchY = (int) motionEvent.getY();
                        EyeScaleEffect.this.strokePath.lineTo(motionEvent.getX() / EyeScaleEffect.this.strokeDivisor, motionEvent.getY() / EyeScaleEffect.this.strokeDivisor);
                        // The trail follows FaceState's anchorPoint, not the raw touch position.
                        EyeScaleEffect.this.trailView.path.lineTo(FaceState.getInstance().anchorPoint.x, FaceState.getInstance().anchorPoint.y);
                    }
                } else {
                    // On lift the trail fades over 300 ms, drawing stops, and the tool is marked
                    // active.
                    ViewAnimations.fadeOutDuration(EyeScaleEffect.this.trailView, 300);
                    EyeScaleEffect.this.drawing = false;
                    EyeScaleEffect.this.scalePending = true;
                    EyeScaleEffect.this.active = true;
                    // Hides the magnifier until the next down.
                    FaceState.getInstance().horSquareView.setVisibility(View.INVISIBLE);
                }
            } else {
                // Each new touch resets both paths and shows the magnifier and trail again.
                EyeScaleEffect.this.scalePending = false;
                EyeScaleEffect.this.touchX = (int) motionEvent.getX();
                EyeScaleEffect.this.touchY = (int) motionEvent.getY();
                FaceState.getInstance().horSquareView.setVisibility(View.VISIBLE);
                EyeScaleEffect.this.strokePath.reset();
                EyeScaleEffect.this.trailView.path.reset();
                EyeScaleEffect.this.trailView.setVisibility(View.VISIBLE);
                // The trail width follows the view zoom; for example, eyeScale 80 at zoom 1.5
                // gives 120.
                EyeScaleEffect.this.trailView.trailWidth = (int) (EyeScaleEffect.this.eyeScale * EyeScaleEffect.this.imageView.getCurrentZoom());
                EyeScaleEffect.this.strokePath.moveTo(motionEvent.getX() / EyeScaleEffect.this.strokeDivisor, motionEvent.getY() / EyeScaleEffect.this.strokeDivisor);
                EyeScaleEffect.this.trailView.path.moveTo(FaceState.getInstance().anchorPoint.x, FaceState.getInstance().anchorPoint.y);
                EyeScaleEffect.this.drawing = true;
            }
            // Every event, including actions not handled above, requests a render and a trail
            // redraw. Returning true keeps the rest of the gesture coming to this listener.
            EyeScaleEffect.this.dispatchRect(null);
            EyeScaleEffect.this.trailView.invalidate();
            return true;
        }
    }
}
