/*
 * Lets the user push pixels by dragging a finger, using a circular brush whose radius comes from a
 * seek-bar panel. The touch listener records the start point on touch-down and tracks the finger
 * while it moves, showing the brush circle and a magnifier view. On release it sets dragging, so
 * the next processMat call applies a single warp through JniTools. That warp runs from the start
 * point toward the last finger position, after which the flag is cleared. draw renders a zoomed,
 * rounded crop of resultMat around the touch-down point into the FaceState magnifier view and
 * outlines the brush. Radius changes arrive through the PanelListener callbacks.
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
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.velvoro.fix.engine.JniTools.JniTools;

import util.log.Logger;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class ReshapeTool extends OpenCvTool implements PanelListener {

    /**
     * Handles single-pointer gestures only, returning false for multi-touch. Each handled step
     * calls dispatchRect(null) so the view redraws.
     */
    private class ReshapeTouchListener implements View.OnTouchListener {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // Start, current and anchor all take the touch point. The anchor then stays fixed,
                // keeping the magnifier centred on where the touch began.
                case MotionEvent.ACTION_DOWN: {
                    if (event.getPointerCount() != 1) return false;
                    dragging = false;
                    showCircle = true;
                    startX = (int) event.getX();
                    startY = (int) event.getY();
                    currentX = (int) event.getX();
                    currentY = (int) event.getY();
                    anchorX = (int) event.getX();
                    anchorY = (int) event.getY();
                    FaceState.getInstance().horSquareView.setVisibility(View.VISIBLE);
                    dispatchRect(null);
                    break;
                }
                // Setting dragging here is what makes processMat warp, so pixels move only on
                // release, never during the move.
                case MotionEvent.ACTION_UP: {
                    if (event.getPointerCount() != 1) return false;
                    showCircle = false;
                    dragging = true;
                    active = true;
                    FaceState.getInstance().horSquareView.setVisibility(View.INVISIBLE);
                    dispatchRect(null);
                    return true;
                }
                // Only the current point follows the finger; the start point stays where the touch
                // began, giving the warp its direction.
                case MotionEvent.ACTION_MOVE: {
                    if (event.getPointerCount() != 1) return false;
                    showCircle = true;
                    dragging = false;
                    currentX = (int) event.getX();
                    currentY = (int) event.getY();
                    dispatchRect(null);
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * View touch coordinates, truncated to int from MotionEvent floats.
     */
    private int startX = 0;
    private int startY = 0;
    private int currentX = 0;
    private int currentY = 0;
    /**
     * -1 until the constructor reads the panel's start radius; processMat does nothing while this
     * is not positive.
     */
    private int radius = -1;
    private boolean dragging = false;
    private boolean showCircle = true;
    private int anchorX = 0;
    private int anchorY = 0;
    /**
     * Suppresses panel.drawCircle on the very first radius callback only.
     */
    private boolean firstUpdate = true;
    Context context;

    private View.OnTouchListener touchListener;
    SeekBarPanel panel;

    @Override
    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    /**
     * Registers itself as the panel listener, so seek-bar changes reach onProgressChanged and
     * setQuality.
     */
    public ReshapeTool(Context context, SeekBarPanel panel, TouchImageView imageView) {
        this.context = context;
        dirty = true;
        toolType = ToolType.RESHAPE;
        visible = true;
        touchListener = new ReshapeTouchListener();
        this.panel = panel;
        radius = (int) panel.getStartRadius();
        setListener(this);
        offset = 0.6f;
    }

    @Override
    public Mat processMat(Mat src, Mat result, org.opencv.core.Rect roi) {
        if (radius > 0) {
            if (dragging && result != null) {
                // warp along the drag direction, step length capped by the radius
                int ox = currentX - startX;
                int oy = currentY - startY;
                // Example: a drag of (300, 400) gives len 500, and 500/30 is about 16.7. radius/5
                // uses integer division, so radius 52 gives 10 and dist is 10, yielding dx 6 and
                // dy 8. A release without movement gives len 0 and NaN ratios, and (int) NaN is 0,
                // so dx and dy become 0.
                double len = Math.sqrt(ox * ox + oy * oy);
                double dist = Math.min(len / 30, radius / 5);
                int dx = (int) (dist * (ox / len));
                int dy = (int) (dist * (oy / len));
                JniTools.reshapeTool(result.getNativeObjAddr(), radius, dx, dy, startX, startY);
                // Cleared so one release produces exactly one warp, even if processMat is called
                // again.
                dragging = false;
            }
        }
        return result;
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix) {
        super.draw(canvas, matrix);
        if (showCircle) {
            canvas.concat(matrix);
            // The crop is centred on the touch-down anchor, not on the current finger position.
            org.opencv.core.Rect roi = BitmapUtils.computeRect(resultMat, anchorX, anchorY);
            // submat shares data with resultMat, but resizing into the same matrix makes new
            // storage, so resultMat itself is not changed; that storage is released once copied.
            Mat tmp = resultMat.submat(roi);
            // Both target dimensions use the magnifier view's width, giving a square image.
            Imgproc.resize(tmp, tmp, new Size(FaceState.getInstance().horSquareView.getWidth(), FaceState.getInstance().horSquareView.getWidth()));
            Bitmap bitmap2 = null;
            try {
                Bitmap bitmap = Bitmap.createBitmap(tmp.width(), tmp.height(), Bitmap.Config.ARGB_8888);
                Utils.matToBitmap(tmp, bitmap);
                tmp.release();
                bitmap2 = BitmapUtils.roundBitmap(bitmap, context);
                FaceState.getInstance().horSquareView.setImageBitmap(bitmap2);
                bitmap.recycle();
            } catch (OutOfMemoryError e) {
                Logger.error(e);
                return;
            }

            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAlpha(100);
            paint.setStrokeWidth(5);
            // The circle is skipped when either coordinate is 0, as it is before any touch.
            if (currentX != 0 && currentY != 0) {
                canvas.drawCircle(currentX, currentY, radius, paint);
            }
        }
    }

    @Override
    public Rect getBounds() {
        // No bounds and a pass-through process: this tool's edits live only in the Mat that
        // processMat warps.
        return null;
    }

    @Override
    public void release() {
    }

    @Override
    public Bitmap process(Bitmap input) {
        return input;
    }

    @Override
    public void onActionStart() {
    }

    @Override
    public void onActionEnd() {
    }

    @Override
    public void onProgressChanged(int param, boolean fromUser) {
        // Radius is a percentage of the panel's end radius: end radius 200 and param 25 give 50.
        radius = (int) (panel.getEndRadius() / 100.f * param);
        if (!firstUpdate) {
            panel.drawCircle(radius);
        }
        firstUpdate = false;
    }

    @Override
    public void setQuality(int param) {
        // Same radius rule, but the preview circle is drawn smaller; radius 50 shows as (int)(50 /
        // 1.5) = 33.
        radius = (int) (panel.getEndRadius() / 100.f * param);
        if (!firstUpdate) {
            panel.drawCircle((int) (radius / 1.5f));
        }
        firstUpdate = false;
    }
}
