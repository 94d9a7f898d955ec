/*
 * Clone stamp that copies a circular patch from a source point onto a target point with a native
 * FilterEngineHandle. originalPixels holds the committed RGB bytes. Each processMat call copies
 * them into resultPixels, lets the engine paint the patch when needsRedraw is set and a target
 * exists, and writes the result into resultMat. applyEdit makes the next processMat commit that
 * result as the new originalPixels and reseed the engine, while restore puts originalPixels back.
 * Touch drags whichever point is nearer, inside imageBounds, and shows a magnified preview in a
 * shared FaceState view. draw paints the source circle, an arrow and a dashed target circle.
 * setSource must come first, because it sizes the buffers and the default radius.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect;

import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.OpenCvTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;
import torvidex.perfect.beauty.camera.face.makeover.editor.effect.eye.util.BitmapUtils;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.SeekBarPanel;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview.TouchImageView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.PanelListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.velvoro.fix.engine.FilterEngine.FilterEngineHandle;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import util.log.Logger;

import static java.lang.Math.PI;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

public class CloneStampTool extends OpenCvTool implements PanelListener {


    public static int MAX_PROGRESS = 30;
    public enum PointMode {
        NONE, SRC, TARGET
    }


    /**
     * Computed on the first isInsideBounds call and reused after that.
     */
    private Rect imageBounds;
    /**
     * -1 means unset. processMat paints no patch while the target is -1.
     */
    private int targetX = -1, targetY = -1, sourceX = -1, sourceY = -1;
    /**
     * Patch radius in image pixels, used by the engine and by both drawn circles.
     */
    private int radius = 0;
    /**
     * needsRedraw asks processMat to paint the patch, applying makes the next processMat commit
     * it, showOverlay gates the cursor, and dragging turns on the magnifier.
     */
    private boolean needsRedraw = false, applying = false, showOverlay = true, dragging = false;
    /**
     * The committed image as packed RGB, three bytes per pixel in row order.
     */
    private byte[] originalPixels;
    /**
     * Scratch buffer, refilled from originalPixels on every processMat call.
     */
    private byte[] resultPixels;
    private PointMode pointMode;
    private FilterEngineHandle engine;
    /**
     * The first draw call centers the target on the visible canvas.
     */
    private boolean firstFrame = true;
    private Context context;
    private TouchImageView imageView;
    /**
     * The image point where the magnifier region is centered: the touch point on down, then the
     * moved point while dragging.
     */
    private int lastTouchX = 0, lastTouchY = 0;
    /**
     * The radius at seek-bar value 30, and the arrowhead length.
     */
    private int baseRadius = 0;

    private View.OnTouchListener touchListener;


    public CloneStampTool(Context context, ToolType type, SeekBarPanel seekBarPanel, TouchImageView imageView) {
        this.context = context;

        this.imageView = imageView;

        this.toolType = type;

        this.visible = true;

        touchListener = new CloneTouchListener();


        engine = new FilterEngineHandle();
        // One engine per tool instance. It needs setSourceImage before it can paint patches.
        engine.initialize();

        this.offset = 0.3f;
        this.setListener(this);
    }

    @Override
    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    public void resetTarget() {
        // The target is cleared only while the overlay is hidden. Otherwise it stays where it is.
        if (!showOverlay) {
            targetX = -1;
            targetY = -1;
        }
        needsRedraw = true;
    }

    public void restore() {
        showOverlay = true;
        needsRedraw = true;
        applying = false;
        applied = false;

        // Undoes uncommitted and committed clones alike back to originalPixels, and resyncs the
        // engine so later patches sample that image.
        resultMat.put(0, 0, originalPixels);

        engine.setSourceImage(originalPixels, sourceMat.cols(), sourceMat.rows());

        dispatchRect(null);
    }

    public void applyEdit() {
        showOverlay = true;
        needsRedraw = true;
        // The commit itself happens in the next processMat, which copies resultPixels into
        // originalPixels.
        applying = true;
        applied = true;
        dispatchRect(null);
        Logger.debug("Apply button clicked");
    }

    public void refreshOverlay() {
        // A repaint is requested even when the overlay is hidden, but the patch is redrawn only
        // when it is shown.
        needsRedraw = showOverlay;
        dispatchRect(null);
    }

    @Override
    public void onActionEnd() {
        needsRedraw = true;
        dispatchRect(null);
    }

    @Override
    public void setSource(Bitmap bitmap) throws OutOfMemoryError {
        super.setSource(bitmap);
        pointMode = PointMode.NONE;

        if(resultMat != null) {
            // Example: a 1000 by 1500 image gives 1000 * 40 / 2000 = 20. A 400-pixel side gives 8,
            // which the next line raises to the floor of 10.
            baseRadius = Math.min(resultMat.cols(), resultMat.rows()) * 40 / 2000;
        }
        baseRadius = Math.max(10, baseRadius);
        radius = baseRadius;

        // Three bytes for each position of sourceMat.cols() by sourceMat.rows().
        originalPixels = new byte[sourceMat.cols() * 3 * sourceMat.rows()];

        if (resultMat != null) {
            // Mat.get copies resultMat's bytes into the array, so resultMat must be an 8-bit Mat.
            resultMat.get(0, 0, originalPixels);
        }

        resultPixels = new byte[sourceMat.cols() * 3 * sourceMat.rows()];

        // The engine samples patch pixels from this committed image.
        engine.setSourceImage(originalPixels, sourceMat.cols(), sourceMat.rows());

        resetTarget();
    }

    @Override
    public void setTarget(Bitmap bitmap) {
        Mat mat = new Mat();
        // The false flag leaves alpha premultiplied.
        Utils.bitmapToMat(bitmap, mat, false);

        // drop the alpha channel
        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2RGB);

        // Both buffers are overwritten, so the next frame starts from this bitmap with no patch
        // history.
        mat.get(0, 0, originalPixels);
        mat.get(0, 0, resultPixels);
    }

    @Override
    public void setApplied(boolean maskApplied) {}

    @Override
    public Mat processMat(Mat mat, Mat resultMat, org.opencv.core.Rect rect) {

        try {

            if (originalPixels == null) {
                // Fallback allocation when setSource has not set the buffer.
                originalPixels = new byte[mat.cols() * 3 * mat.rows()];

                if (resultMat == null) {
                    // With a null resultMat, a clone of the input becomes both the pixel source
                    // and the returned Mat.
                    resultMat = mat.clone();
                }
                resultMat.get(0, 0, originalPixels);
            }

            if (resultPixels == null) {
                resultPixels = new byte[mat.cols() * 3 * mat.rows()];
            }

            // Each frame restarts from the committed pixels, so a patch painted at an earlier
            // position never piles up with the current one.
            System.arraycopy(originalPixels, 0, resultPixels, 0, originalPixels.length);

            if(needsRedraw) {
                // While the target is unset, needsRedraw stays true, so the patch appears once a
                // target exists.
                if (targetX != -1 && targetY != -1) {
                    engine.getPatchImage(resultPixels, sourceX, sourceY, targetX, targetY, radius, true);
                    needsRedraw = false;
                }
            }

            // resultMat always shows resultPixels: the committed image, plus the patch when one
            // was painted on this call.
            resultMat.put(0, 0,  resultPixels);

            if (applying) {
                // The clone keeps later scratch writes from changing the committed image.
                originalPixels = resultPixels.clone();
                engine.setSourceImage(originalPixels, mat.cols(), mat.rows());
                applying = false;
                // The committed picture is the next history state (createPreview hands it over).
                active = true;
            }
        } catch (java.lang.OutOfMemoryError e) {
            // On out-of-memory the error is logged and resultMat is returned in whatever state it
            // reached.
            Logger.error(e);
        }
        return resultMat;
    }

    private class CloneTouchListener implements View.OnTouchListener {
        /**
         * The anchor holds the dragged point's position at touch-down. Moves add the offset from
         * the down position, so small move events do not build up rounding errors.
         */
        int lastX, lastY, anchorX, anchorY;

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    if (event.getPointerCount() == 1) {

                        needsRedraw = true;
                        applying = false;

                        // Squared distances are enough for comparing. Example: touch (100,100),
                        // target (110,100), source (200,100) give 100 against 10000, so the target
                        // moves. Ties also pick the target.
                        float dist1 = (event.getX() - targetX) * (event.getX() - targetX) + (event.getY() - targetY) * (event.getY() - targetY);

                        float dist2 = (event.getX() - sourceX) * (event.getX() - sourceX) + (event.getY() - sourceY) * (event.getY() - sourceY);

                        // move whichever circle is closer to the touch
                        if (dist1 > dist2) {
                            pointMode = PointMode.SRC;
                            anchorX = sourceX;
                            anchorY = sourceY;
                        } else {
                            pointMode = PointMode.TARGET;
                            anchorX = targetX;
                            anchorY = targetY;
                        }

                        lastX = (int) event.getX();
                        lastY = (int) event.getY();

                        lastTouchX = (int) event.getX();
                        lastTouchY = (int) event.getY();

                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() == 1) {

                        FaceState.getInstance().horSquareView.setVisibility(View.VISIBLE);

                        // The patch is not repainted during a drag, so the image shows only the
                        // committed pixels while the circles move. ACTION_UP restores needsRedraw.
                        needsRedraw = false;
                        applying = false;
                        dragging = true;

                        int dx = (int) event.getX() - lastX;
                        int dy = (int) event.getY() - lastY;

                        if (pointMode == PointMode.SRC) {
                            // A move that would leave imageBounds is rejected and the point keeps
                            // its last position.
                            if (isInsideBounds(anchorX + dx, anchorY + dy)) {
                                sourceX = anchorX + dx;
                                sourceY = anchorY + dy;

                                lastTouchX = sourceX;
                                lastTouchY = sourceY;
                            } else {
                                return false;
                            }
                        } else if (pointMode == PointMode.TARGET) {
                            if (isInsideBounds(anchorX + dx, anchorY + dy)) {
                                targetX = anchorX + dx;
                                targetY = anchorY + dy;

                                lastTouchX = targetX;
                                lastTouchY = targetY;
                            } else {
                                return false;
                            }
                        }
                        dispatchRect(null);
                        return true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (event.getPointerCount() == 1) {

                        // The released position gets its patch painted on the next processMat
                        // call.
                        needsRedraw = true;
                        applying = false;

                        dragging = false;

                        FaceState.getInstance().horSquareView.setVisibility(View.INVISIBLE);

                        dispatchRect(null);
                        return true;
                    }
                    break;
            }
            return false;
        }
    }

    private boolean isInsideBounds(int x, int y) {
        // With no current bitmap, every move is rejected.
        if(FaceState.getInstance().currentBitmap == null) {
            return false;
        }
        if (imageBounds == null) {
            int w = FaceState.getInstance().currentBitmap.getWidth() - 1;
            int h = FaceState.getInstance().currentBitmap.getHeight() - 1;

            int viewWidth = imageView.getWidth();
            int viewHeight = imageView.getHeight();

            // Example: a 1001 by 1501 bitmap in a 1080 by 1920 view gives w 1000, h 1500 and scale
            // min(1.08, 1.28) = 1.08.
            float scale = Math.min((float) viewWidth / w, (float) viewHeight / h);
            // Continuing the example: 1920 * 14 / 15 uses integer division to give 1792, and 1792
            // / 1.08 gives 1659, so the bottom is min(1500, 1659) = 1500. Rect.contains excludes
            // the right and bottom edges.
            imageBounds = new Rect(0, 0, w, Math.min(h, (int) (viewHeight * 14 / 15 / scale)));
        }
        return imageBounds.contains(x, y);
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix) {
        super.draw(canvas, matrix);

        // While FaceState is disabled, this re-centers the points on every draw.
        if(!FaceState.getInstance().enabled || firstFrame) {
            setTargetAtCenter(canvas, matrix);
        }
        firstFrame = false;

        if (showOverlay) {
            canvas.concat(matrix);

            if(dragging) {
                // magnified preview of the area under the finger
                org.opencv.core.Rect mappedROI = BitmapUtils.computeRect(resultMat, lastTouchX, lastTouchY);
                Mat roiMat = resultMat.submat(mappedROI);

                int size = FaceState.getInstance().horSquareView.getWidth();
                // Resized to the magnifier view's width, square.
                Imgproc.resize(roiMat, roiMat, new Size(size, size));

                Bitmap bitmap = Bitmap.createBitmap(roiMat.cols(), roiMat.rows(), Bitmap.Config.ARGB_8888);
                Utils.matToBitmap(roiMat, bitmap);
                roiMat.release();

                // If rounding fails, the view keeps its previous image.
                Bitmap circleBitmap = BitmapUtils.roundBitmap(bitmap, context);
                if(circleBitmap != null) {
                    FaceState.getInstance().horSquareView.setImageBitmap(circleBitmap);
                }

                // The intermediate bitmap is recycled once the rounded copy exists.
                bitmap.recycle();
            }

            drawCursor(canvas);

            try {
                canvas.save();
                canvas.restore();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    private void drawCursor(Canvas canvas) {
        Paint paint = new Paint();

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setAntiAlias(true);
        // The solid circle marks the source, and the dashed circle drawn below marks the target.
        canvas.drawCircle(sourceX, sourceY, radius, paint);

        drawArrow(paint, canvas, sourceX, sourceY, targetX, targetY);

        paint.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(targetX, targetY, radius, paint);
    }

    private void drawArrow(Paint paint, Canvas canvas, float x0, float y0, float x1, float y1) {
        paint.setStyle(Paint.Style.FILL);

        // The two arrowhead sides are 90 degrees apart, each 45 degrees from the shaft, and their
        // length is baseRadius.
        float arrowLength = baseRadius;
        float arrowAngle = 90;

        float deltaX = x1 - x0;
        float deltaY = y1 - y0;
        float theta = (float) (atan2(deltaY, deltaX));
        // The shaft ends are pulled in by radius, so the arrow runs from circle edge to circle
        // edge. Example: source (0,0), target (300,0) and radius 20 give a line from (20,0) to
        // (280,0).
        x1 = (float) (x1 - cos(theta) * radius);
        y1 = (float) (y1 - sin(theta) * radius);
        x0 = (float) (x0 + cos(theta) * radius);
        y0 = (float) (y0 + sin(theta) * radius);

        canvas.drawLine(x0, y0, x1, y1, paint);

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(x1, y1);
        path.lineTo((float) (x1 - arrowLength * cos(theta - (float) (arrowAngle * PI / 180) / 2.0))
            , (float) (y1 - arrowLength * sin(theta - (float) (arrowAngle * PI / 180) / 2.0)));

        path.lineTo((float) (x1 - arrowLength * cos(theta + (float) (arrowAngle * PI / 180) / 2.0))
            , (float) (y1 - arrowLength * sin(theta + (float) (arrowAngle * PI / 180) / 2.0)));

        path.close();

        canvas.drawPath(path, paint);
    }

    public void setTargetAtCenter(Canvas canvas, Matrix matrix) {
        // The canvas center is mapped through the inverse matrix into image coordinates.
        float[] point = new float[]{canvas.getWidth() / 2, canvas.getHeight() / 2};

        Matrix inverseMatrix = new Matrix();
        matrix.invert(inverseMatrix);

        inverseMatrix.mapPoints(point);

        targetX = (int) (point[0]);
        targetY = (int) (point[1]);

        // The source starts 100 pixels right of and below the target, clamped to the last column
        // and row.
        sourceX = targetX + 100;
        sourceY = targetY + 100;

        if (sourceX >= sourceMat.cols()) {
            sourceX = sourceMat.cols() - 1;
        }

        if (sourceY >= sourceMat.rows()) {
            sourceY = sourceMat.rows() - 1;
        }

        showOverlay = true;
        needsRedraw = true;
    }

    @Override
    public void setQuality(int quality) {
        // The first call is skipped. Example: baseRadius 20 and quality 15 give radius 10, capped
        // at sourceMat.cols() / 2.
        if(!firstProgress) {
            radius = (int) (baseRadius * quality / 30.0f);

            if (sourceMat != null && radius >= sourceMat.cols() / 2) {
                radius = sourceMat.cols() / 2;
            }
            needsRedraw = false;
            dispatchRect(null);
        }
        firstProgress = false;
    }

    @Override
    public void onProgressChanged(int progress, boolean fromUser) {
        // Example: baseRadius 20 and progress 45 give 30. The radius is capped at half the image
        // width.
        radius = (int) (baseRadius * progress / 30.0f);

        if (radius >= sourceMat.cols() / 2) {
            radius = sourceMat.cols() / 2;
        }
        // Changing the radius does not repaint the patch. It shows again after the next touch-up
        // or onActionEnd.
        needsRedraw = false;
        dispatchRect(null);

        Logger.debug("seekBar progress_log1: %s, radius %s", progress, radius);
    }

    /**
     * Makes setQuality skip its first call.
     */
    private boolean firstProgress = true;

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
}
