/*
 * Applies a radial blur around a movable circle on the image. setSource stores a box-blurred copy
 * of the source. processMat passes the input, that copy and two radii to a native filter: pixels
 * inside the inner radius stay sharp and the blur fades in out to the outer radius. One finger
 * drags the center, a two-finger pinch scales the circle, and the seek bar sets strength, which
 * widens the fade band. needsUpdate lets the native filter run only after a gesture ends or
 * onActionEnd, and dispatchRect(null) asks for a repaint after each change. setSource must run
 * before draw or processMat, because maxDimension, the center and blurredMat are set there.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect;

import torvidex.perfect.beauty.camera.face.makeover.editor.filter.OpenCvTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.SeekBarPanel;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.PanelListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.velvoro.fix.engine.JniTools.JniTools;

import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import util.log.Logger;

public class BlurTool extends OpenCvTool implements PanelListener {


    public static int MAX_PROGRESS = 30;
    /**
     * centerX and centerY are in source-image pixels, since setSource and the drag clamp both work
     * in sourceMat's size. radiusScale is a fraction of maxDimension, and strength is 0 to 1 from
     * progress / 100.
     */
    private float centerX = 0, centerY = 0, radiusScale = 0, strength = 0;
    /**
     * initialized starts true, so the first setQuality call only clears it and every later call
     * takes effect.
     */
    private boolean needsUpdate = true, initialized = true;
    // 0 = idle, 1 = dragging the center, 2 = pinch-scaling the radius
    private int touchMode = 0;
    private ScaleGestureDetector scaleDetector;
    /**
     * This is the larger side of the source. It scales the drawn circle and both filter radii, so
     * the circle keeps the same share of the image at any resolution.
     */
    private int maxDimension;
    /**
     * The touch listener sets this, and ScaleListener acts only while it equals 2.
     */
    private int pointerCount = 0;
    private View.OnTouchListener touchListener;
    /**
     * This is built once per setSource and handed to the native filter as the fully blurred layer.
     */
    private Mat blurredMat;

    public BlurTool(Context context, SeekBarPanel seekBarPanel) {
        this.toolType = ToolType.BLUR;

        this.visible = true;

        touchListener = new BlurTouchListener();
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        radiusScale = 0.5f;
        // Initial strength is the panel's start value divided by its end value.
        strength = seekBarPanel.getStartRadius() / seekBarPanel.getEndRadius();
        this.setListener(this);
        this.offset = 0.3f;
    }

    @Override
    public void onActionEnd() {
        // Forces processMat to rerun the native filter on the next pass.
        needsUpdate = true;
        dispatchRect(null);
    }

    @Override
    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    @Override
    public void setQuality(int quality) {
        if (!initialized) {
            // Example: quality 40 gives strength 0.4.
            strength = quality / 100f;
            dispatchRect(null);
        }
        initialized = false;
    }

    @Override
    public void setSource(Bitmap bitmap) throws OutOfMemoryError {

        super.setSource(bitmap);

        maxDimension = Math.max(sourceMat.height(), sourceMat.width());

        centerX = (float) (sourceMat.size().width / 2.0);
        centerY = (float) (sourceMat.size().height / 2.0);

        blurredMat = new Mat();
        // A 15 by 15 box blur, done once, so gestures only change the blending radii and never
        // re-blur the image.
        Imgproc.blur(sourceMat, blurredMat, new Size(15, 15));

    }

    @Override
    public void setApplied(boolean maskApplied) {}

    @Override
    public void onProgressChanged(int progress, boolean fromUser) {
        Logger.debug("seekBar progress_log3: %s", progress);
        // Example: progress 25 gives strength 0.25. needsUpdate is not set here, so the new
        // strength reaches the image on the next update pass.
        strength = progress / 100.0f;
        dispatchRect(null);
    }


    @Override
    public void draw(Canvas canvas, Matrix matrix) {
        super.draw(canvas, matrix);

        // Mapping image coordinates onto the screen keeps the circle fixed over the same pixels
        // while the view pans or zooms.
        canvas.concat(matrix);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);

        float scaledRadius = radiusScale * maxDimension;
        // The drawn radius equals processMat's inner radius. Example: radiusScale 0.5 and
        // maxDimension 2000 give a circle of radius 500.
        canvas.drawCircle(centerX, centerY, scaledRadius / 2, paint);

        try {
            canvas.save();
            canvas.restore();

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public Mat processMat(Mat input, Mat output, org.opencv.core.Rect mappedRect) {
        try {
            if (needsUpdate) {
                // inner radius stays sharp, the blur fades in up to the outer radius
                float scaledRadius1 = radiusScale * maxDimension / 2;
                // Example: radiusScale 0.5, maxDimension 2000 and strength 0.25 give inner radius
                // 500 and outer radius 750.
                float scaledRadius2 = scaledRadius1 + strength * maxDimension / 2;
                JniTools.blurFilter(input.getNativeObjAddr(), output.getNativeObjAddr(), blurredMat.getNativeObjAddr(), centerX, centerY, scaledRadius1, scaledRadius2);
                // Cleared so that later frames return output without calling the native filter
                // again until a gesture ends.
                needsUpdate = false;
            }
        } catch (NullPointerException e) {
            Logger.error(e);
        }
        return output;
    }


    @Override
    public Bitmap process(Bitmap sourceBitmap) {
        return sourceBitmap;
    }

    @Override
    public void onActionStart() {

    }

    @Override
    public void release() {

    }

    @Override
    public Rect getBounds() {
        return null;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            // A pinch starts only when the listener has seen exactly two fingers, so one-finger
            // drags never resize the circle.
            if (pointerCount != 2) return false;
            touchMode = 2;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (pointerCount != 2) return false;
            if (touchMode == 2) {

                radiusScale = radiusScale * detector.getScaleFactor();

                // Example: 0.5 times a scale factor of 1.2 gives 0.6. The result is clamped to
                // 0.05–1.0, so the circle can neither vanish nor grow past the image.
                radiusScale = Math.max(0.05f, Math.min(1.0f, radiusScale));
                return true;
            }
            return false;
        }
    }

    private class BlurTouchListener implements View.OnTouchListener {
        private float lastX = 0, lastY = 0;

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            // The detector sees every event before the switch, so pinch tracking stays in step
            // with pointerCount.
            scaleDetector.onTouchEvent(event);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    touchMode = 1;
                    pointerCount = 1;
                    break;

                case MotionEvent.ACTION_MOVE:
                    pointerCount = event.getPointerCount();

                    if (touchMode == 1) {

                        // Finger deltas are added unscaled, so the center moves by the finger's
                        // travel in view pixels.
                        centerX += event.getX() - lastX;
                        centerY += event.getY() - lastY;

                        // sourceMat is null before setSource. Otherwise the center is clamped to
                        // the image, edges included.
                        if (sourceMat != null) {
                            centerX = Math.min((float) sourceMat.size().width, Math.max(centerX, 0));
                            centerY = Math.min((float) sourceMat.size().height, Math.max(centerY, 0));
                        }

                        lastX = event.getX();
                        lastY = event.getY();
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // Only drag mode returns to idle here. Pinch mode stays until the next
                    // ACTION_DOWN.
                    pointerCount = 0;
                    if (touchMode == 1) {
                        touchMode = 0;
                    }
                    needsUpdate = true;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    pointerCount = 2;
                    touchMode = 2;

                    break;
            }
            // Every event asks for a repaint, even events that changed nothing.
            dispatchRect(null);

            return true;
        }
    }
}
