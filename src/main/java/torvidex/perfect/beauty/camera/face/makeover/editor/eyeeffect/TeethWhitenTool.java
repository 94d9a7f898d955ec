/*
 * Whitens teeth in one of two modes, picked by the inherited ready flag. When ready is true,
 * processMat has the makeup engine whiten a clone of the source with strength zoom. Otherwise it
 * runs a mixing call over the source, a precomputed whitened image and a float mask that the user
 * paints. setSource must run before painting or manual processing, because it builds whitenedMat,
 * maskMat and eraseMat. Touch moves only collect points and a trail. On release, a worker thread
 * stamps the points into the mask and then posts active and a redraw back to the main thread,
 * after which createPreview turns the mask into a bitmap.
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
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velvoro.fix.engine.JniTools.JniTools;

import java.security.InvalidParameterException;
import java.util.ArrayList;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.core.CvType;
import org.opencv.imgproc.Imgproc;

import util.log.Logger;

public class TeethWhitenTool extends OpenCvTool implements PanelListener {

    /**
     * Per-pixel weights stored as CV_32FC1, all zero until painted. setTarget loads it from a
     * bitmap scaled by 1/256 and createPreview scales it back by 256, so a gray of 255 becomes
     * about 0.996 and returns to 255.
     */
    private Mat maskMat;

    /**
     * Three-channel copy of the constructor bitmap with alpha dropped; setSource reads it to build
     * whitenedMat.
     */
    private Mat rgbMat;
    /**
     * Passed with maskMat to the mixing call in manual mode.
     */
    private Mat whitenedMat;


    /**
     * Brush diameter in image pixels; it is -1 only until the constructor reads the panel's start
     * radius. Stamps use it as the size, and the on-screen circle uses half of it as the radius.
     */
    private int brushSize = -1;
    /**
     * Latest touch position, read by draw to center both the magnifier crop and the brush circle.
     */
    private int touchX = 0;
    private int touchY = 0;


    /**
     * True from touch down or move until lift; draw builds the magnifier only while it is set.
     */
    private boolean drawing = false;
    /**
     * Single-channel 8-bit mat that setSource fills with 100; it is handed to every draw and erase
     * call together with maskMat.
     */
    private Mat eraseMat;

    /**
     * Set on touch release and cleared by the worker thread once the stroke is stamped. It is
     * volatile because onTouch reads it on the UI thread and refuses every event while it is set.
     */
    private volatile boolean strokeBusy = false;
    /**
     * Current positions of move events; on release they are stamped one by one without
     * interpolation.
     */
    private ArrayList<PointF> pointsList = new ArrayList<>();
    /**
     * Historical positions batched inside move events; on release interpolateStroke stamps them
     * from the last anchor.
     */
    private ArrayList<PointF> historyPoints = new ArrayList<>();

    private Paint trailPaint;
    private Path trailPath;
    private TextView infoText;
    private TrailView trailView;
    private StrokeTouchListener touchListener;
    /**
     * Divisor from full-image coordinates to trail-path and magnifier coordinates. A 1000 by 750
     * result becomes 400 by 300, and a touch at (250, 100) maps to (100, 40).
     */
    private float trailScale = 2.5f;
    private SeekBarPanel panel;
    /**
     * Lets the first setQuality call skip drawing the brush circle on the panel.
     */
    private boolean firstChange = true;
    private Context context;

    /**
     * Union of every event's dirty square since the last release; getBounds clamps it to the mask.
     */
    Rect trailBounds = new Rect();

    public TeethWhitenTool(Context context, Bitmap sourceBitmap, SeekBarPanel panel, TextView infoText, TouchImageView imageView, TrailView trailView) {

        this.trailPaint = new Paint();
        this.trailPath = new Path();
        this.context = context;
        this.infoText = infoText;
        this.trailView = trailView;
        firstChange = true;
        toolType = ToolType.TEETH_WHITENING_MANUAL;
        this.panel = panel;
        Mat sourceMat = new Mat();
        // false keeps the pixel values as stored, without un-premultiplying alpha.
        Utils.bitmapToMat(sourceBitmap, sourceMat, false);

        rgbMat = new Mat();
        Imgproc.cvtColor(sourceMat, rgbMat, Imgproc.COLOR_RGBA2RGB);

        // Only rgbMat is kept; the temporary RGBA mat is freed here.
        sourceMat.release();

        brushSize = (int) panel.getStartRadius();

        touchListener = new StrokeTouchListener();

        // Registers this tool as its own PanelListener, so slider activity comes back through
        // onProgressChanged, onActionStart and onActionEnd.
        setListener(this);
        release();

        // Starts in engine mode; setApplied(false) switches to mask mixing.
        ready = true;

        // Engine strength starts at 0.1 when landmark flag 1 is set, else at 0.5.
        zoom = FaceState.getInstance().landmarkFlags[1] ? 0.1f : 0.5f;
        offset = 0.05f;

        int distanceBetweenLips = FaceState.getInstance().getLastFace();
        if (distanceBetweenLips != -1) {
            // offset is half the lip distance taken as a percentage, capped at 1. A distance of
            // 120 gives 0.6, while 300 gives 1.5 and is capped to 1. A value of -1 keeps the
            // default 0.05.
            offset = distanceBetweenLips * 0.5f / 100f;
            Logger.debug("distanceBetweenLips: %s -> intensityManual %s", distanceBetweenLips, offset);
            if (offset > 1f) {
                offset = 1f;
            }
        }
    }


    @Override
    public void release() {

        trailBounds.setEmpty();
    }

    @Override
    public void onActionEnd() {
        if(ready) {
            ViewAnimations.animateAnticipate(infoText);
            dispatchRect(null);
        }
    }

    @Override
    public Rect getBounds() {
        if(maskMat == null) {
            return trailBounds;
        }
        // Clamps in place so that right and bottom stay inclusive indexes inside the mask; with a
        // 640 wide mask, a right of 700 becomes 639. Without a mask, the rect is returned
        // unclamped.
        if(trailBounds.left < 0) {
            trailBounds.left = 0;
        }
        if(trailBounds.top < 0) {
            trailBounds.top = 0;
        }

        if(trailBounds.right >= maskMat.cols()) {
            trailBounds.right = maskMat.cols()-1;
        }
        if(trailBounds.bottom >= maskMat.rows()) {
            trailBounds.bottom = maskMat.rows()-1;
        }
        return trailBounds;
    }

    @Override
    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    @Override
    public void setTarget(Bitmap targetBitmap) {
        // Overwrites maskMat from the bitmap: RGBA to gray, then float scaled by 1/256 so that
        // values lie in 0 to 255/256. maskMat must already exist, so setSource has to run first.
        Utils.bitmapToMat(targetBitmap, maskMat, false);
        Imgproc.cvtColor(maskMat, maskMat, Imgproc.COLOR_RGBA2GRAY);
        maskMat.convertTo(maskMat, CvType.CV_32FC1);
        Core.multiply(maskMat, new Scalar(1 / 256.0), maskMat);

    }


    @Override
    public Bitmap process(Bitmap dstBitmap) {
        if(!dstBitmap.isMutable()) {
            throw new InvalidParameterException("Destination bitmap must be mutable.");
        }

        if(dstBitmap.getWidth() != sourceBitmap.getWidth() || dstBitmap.getHeight() != sourceBitmap.getHeight() || !dstBitmap.getConfig().equals(sourceBitmap.getConfig())) {
            throw new InvalidParameterException("Destination bitmap must have same size and type as source bitmap.");
        }

        if(sourceBitmap == null || maskMat == null) {
            throw new IllegalStateException("Tool not initialized");
        }

        // Merges the mask over sourceMat into resultMat before the copy. If resultMat differs in
        // size, a new scaled bitmap is returned in place of dst.
        JniTools.teethWhitenMergeMask(sourceMat.getNativeObjAddr(), maskMat.getNativeObjAddr(), resultMat.getNativeObjAddr());

        if(dstBitmap.getWidth() != resultMat.cols() || dstBitmap.getHeight() != resultMat.rows()) {
            dstBitmap = Bitmap.createScaledBitmap(dstBitmap, resultMat.cols(), resultMat.rows(), false);
        }

        Utils.matToBitmap(resultMat, dstBitmap);
        return dstBitmap;
    }

    @Override
    public void setSource(Bitmap sourceBitmap) throws OutOfMemoryError {
        ((Activity)context).runOnUiThread(() -> panel.setProgress(zoom, false));

        super.setSource(sourceBitmap);

        // whitenedMat keeps the mapped whitening image; the clones give detectTeeth its own copies
        // so it cannot alter sourceMat or rgbMat.
        whitenedMat = sourceMat.clone();
        Mat srcClone = sourceMat.clone();
        Mat rgbClone = rgbMat.clone();

        TalmeniaApp.getMakeupEngine().detectTeeth(rgbClone.getNativeObjAddr(), srcClone.getNativeObjAddr());
        // The copies are freed right after the call; nothing here reads them back.
        srcClone.release();
        rgbClone.release();

        JniTools.teethWhitenMapImage(rgbMat.getNativeObjAddr(), whitenedMat.getNativeObjAddr());

        eraseMat = new Mat(sourceMat.size(), CvType.CV_8UC1, new Scalar(0));
        // maskMat starts all zero, so createPreview yields a black mask until a stroke is stamped.
        maskMat = new Mat(sourceMat.size(), CvType.CV_32FC1, new Scalar(0));

        eraseMat.setTo(new Scalar(100));

        trailPaint.setAntiAlias(true);
        trailPaint.setColor(Color.WHITE);
        trailPaint.setAlpha(100);
        trailPaint.setStyle(Paint.Style.STROKE);
        trailPaint.setStrokeJoin(Paint.Join.ROUND);
        // Trail stroke width is brushSize shrunk by trailScale, because trailPath is drawn on the
        // downscaled magnifier bitmap.
        trailPaint.setStrokeWidth(brushSize/trailScale);
        trailPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void setQuality(int progress) {
        // Progress 0 to 100 maps offset to 0 to 1, and brushSize to that percent of the panel's
        // end radius. With an end radius of 80, progress 25 gives offset 0.25 and brushSize 20.
        offset = progress / 100.0f;

        brushSize = (int) (panel.getEndRadius()/100f*progress);
        if(!firstChange) {
            panel.drawCircle(brushSize / 2);
        }
        trailView.setTrailWidth(brushSize);
        trailPaint.setStrokeWidth(brushSize/trailScale);

        firstChange = false;
    }

    @Override
    public void onProgressChanged(int progress, boolean fromUser) {
        // zoom and the info text follow the slider only while ready is true.
        if(ready) {
            zoom = progress / 100.0f;
            infoText.setText(String.valueOf(progress));
        }

    }

    @Override
    public void onActionStart() {
        if(ready) {
            ViewAnimations.animateOvershoot(infoText);
        }
    }

    @Override
    public Mat processMat(Mat src, Mat dstMat, org.opencv.core.Rect region) {
        // If any mat is null, all work is skipped and dstMat is returned as passed.
        if(src != null && whitenedMat != null && maskMat != null && dstMat != null) {
            // Clamp the region to the area shared by all mats
            int minWidth = Math.min(
                    Math.min(
                            Math.min( src.cols(), whitenedMat.cols() )
                            , maskMat.cols()
                    )
                    , dstMat.cols()
            );

            int minHeight = Math.min(
                    Math.min(
                            Math.min( src.rows(), whitenedMat.rows() )
                            , maskMat.rows()
                    )
                    , dstMat.rows()
            );

            // Example with minWidth 100: region x -5 and width 20 give x 0 and right 14, so width
            // 15; x 95 and width 20 give right 114, clamped to 99, so width 5. The caller's region
            // is changed in place.
            int x = Math.max(region.x, 0);
            if(x >= minWidth) {
                x = minWidth-1;
            }

            int y = Math.max(region.y, 0);
            if(y >= minHeight) {
                y = minHeight-1;
            }

            // right and bottom are inclusive edges, so width and height are later rebuilt
            // as right-x+1 and bottom-y+1.
            int right = (region.width + region.x - 1);
            if(right < 0) {
                right = 0;
            }

            if(right >= minWidth) {
                right = minWidth-1;
            }

            int bottom = (region.height + region.y - 1);
            if(bottom < 0) {
                bottom = 0;
            }

            if(bottom >= minHeight) {
                bottom = minHeight-1;
            }

            // A region of zero or negative width puts right below x, so the two are swapped; the
            // rebuilt width is then always at least one pixel.
            if(x > right) {
                int a = x;
                x = right;
                right = a;
            }

            if(y > bottom) {
                int a = y;
                y = bottom;
                bottom = a;
            }

            region.x = x;
            region.y = y;
            region.width = right-x+1;
            region.height = bottom-y+1;

            // Engine mode whitens a full clone of src with strength zoom and returns that new mat,
            // so the clamped region only matters for manual mode.
            if(ready) {
                if(!dstMat.empty() && !src.empty() && !whitenedMat.empty()) {
                    dstMat = src.clone();
                    TalmeniaApp.getMakeupEngine().whitenTeeth(dstMat.getNativeObjAddr(), zoom);
                }
            } else {
                // Submats share data with their parent mats, so only the clamped region of dstMat
                // is written.
                JniTools.teethWhitenMixing(src.submat(region).getNativeObjAddr(), whitenedMat.submat(region).getNativeObjAddr(), maskMat.submat(region).getNativeObjAddr(), dstMat.submat(region).getNativeObjAddr());
            }
        }
        return dstMat;
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix) {
        super.draw(canvas, matrix);
        if(drawing) {
            canvas.concat(matrix);
            org.opencv.core.Rect areaRect;
            // The crop around the touch is in full-image pixels; it is divided by trailScale below
            // to match the shrunken bitmap.
            areaRect = BitmapUtils.computeRect(resultMat, touchX, touchY);

            int size = FaceState.getInstance().horSquareView.getWidth();

            // Downscaled copy of the result with the trail drawn on it, cropped around the touch for the magnifier
            Mat tempMat = new Mat();
            Imgproc.resize(resultMat, tempMat, new Size(resultMat.cols() / trailScale, resultMat.rows() / trailScale));
            Bitmap bitmap = Bitmap.createBitmap(tempMat.cols(), tempMat.rows(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(tempMat, bitmap);
            tempMat.release();

            areaRect.x = (int) (areaRect.x/trailScale);
            areaRect.y = (int) (areaRect.y/trailScale);
            areaRect.width = (int) (areaRect.width/trailScale);
            areaRect.height = (int) (areaRect.height/trailScale);


            Canvas canvas1 = new Canvas(bitmap);
            // trailPath is already in downscaled coordinates, so it lines up with this bitmap.
            canvas1.drawPath(trailPath, trailPaint);

            Bitmap trailFacePartBmp = Bitmap.createBitmap(bitmap, areaRect.x, areaRect.y, areaRect.width, areaRect.height);
            bitmap.recycle();
            // Scaled to a square as wide as the magnifier view, then rounded before display.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(trailFacePartBmp, size, size, true);
            trailFacePartBmp.recycle();

            Bitmap circleBitmap = BitmapUtils.roundBitmap(scaledBitmap, context);
            FaceState.getInstance().horSquareView.setImageBitmap(circleBitmap);
            scaledBitmap.recycle();
            // Brush outline at the touch with radius half the brush size, drawn after the canvas
            // has taken the view matrix.
            BitmapUtils.drawCircle(canvas, touchX, touchY, brushSize / 2);
        }
    }

    @Override
    public Bitmap createPreview(Rect roi) {
        Bitmap resultBitmap = null;
        // active is set only after a stroke has been stamped and is cleared here, so each stroke
        // yields one preview and other calls return null.
        if(active) {
            active = false;
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            if(maskMat == null) {
                return null;
            }
            Mat maskMat1 = maskMat.clone();

            // Reverses the 1/256 scale; the 8-bit conversion saturates, so 255/256 returns to 255
            // and larger values cap at 255.
            Core.multiply(maskMat1, new Scalar(256), maskMat1);

            maskMat1.convertTo(maskMat1, CvType.CV_8UC1);

            try {

                // A null roi or a roi of zero size gives a bitmap of the whole mask.
                if(roi != null && roi.width() != 0 && roi.height() != 0) {

                    // Each edge is clamped into the mask and reversed edges are swapped; roi is
                    // changed in place for the caller.
                    if(roi.left < 0) {
                        roi.left = 0;
                    } else if(roi.left > maskMat1.cols()) {
                        roi.left = maskMat1.cols()-1;
                    }

                    if(roi.top < 0) {
                        roi.top = 0;
                    } else if(roi.top > maskMat1.rows()) {
                        roi.top = maskMat1.rows()-1;
                    }

                    if(roi.right < 0) {
                        roi.right = 0;
                    } else if(roi.right > maskMat1.cols()) {
                        roi.right = maskMat1.cols()-1;
                    }

                    if(roi.bottom < 0) {
                        roi.bottom = 0;
                    } else if(roi.bottom > maskMat1.rows()) {
                        roi.bottom = maskMat1.rows() - 1;
                    }

                    if(roi.left >= roi.right) {
                        int temp = roi.right;
                        roi.right = roi.left;
                        roi.left = temp;
                    }

                    if(roi.top >= roi.bottom) {
                        int temp = roi.bottom;
                        roi.bottom = roi.top;
                        roi.top = temp;
                    }

                    Mat roiMat = maskMat1.submat(new org.opencv.core.Rect(roi.left, roi.top, roi.width(), roi.height()));
                    // Only a submat with at least one row and column is converted; otherwise
                    // resultBitmap stays null.
                    if(roiMat != null && roiMat.cols() > 0 && roiMat.rows() > 0) {
                        resultBitmap = Bitmap.createBitmap(roiMat.cols(), roiMat.rows(), config);
                        Utils.matToBitmap(roiMat, resultBitmap);
                    }
                } else {
                    resultBitmap = Bitmap.createBitmap(maskMat.cols(), maskMat.rows(), config);
                    Utils.matToBitmap(maskMat1, resultBitmap);
                }

            } catch (OutOfMemoryError e) {
                // Running out of memory is logged and null is returned; maskMat1 is still released
                // below.
                Logger.error(e);
            }
            maskMat1.release();
        }
        return resultBitmap;
    }

    @Override
    public void setApplied(boolean applied) {
        // applied picks the mode that processMat and onProgressChanged check: true for engine
        // whitening, false for mask mixing.
        ready = applied;

        // With no detected face, ready still changes but the panel keeps its position.
        if(FaceState.getInstance().getFaceCount()<=0) {
            return;
        }

        // The slider shows zoom in engine mode and offset in manual mode.
        if(applied) {
            panel.setProgress(zoom, true);
        } else {
            panel.setProgress(offset, true);
        }
    }

    /**
     * Collects stroke points on the UI thread and, on release, stamps them into maskMat on a
     * worker thread.
     */
    private class StrokeTouchListener implements View.OnTouchListener {

        private float lastX;
        private float lastY;
        private Rect dirtyRect = new Rect();

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            // Rebuilt for each event from the brush square around that event's point.
            dirtyRect.setEmpty();

            // Events are refused during stamping, so a new stroke cannot start until the worker
            // clears the flag.
            if (strokeBusy) {
                return false;
            }

            int actionMask = e.getAction() & MotionEvent.ACTION_MASK;

            switch (actionMask) {
                case MotionEvent.ACTION_DOWN:
                    lastX = e.getX();
                    lastY = e.getY();
                    drawing = true;
                    touchX = (int) e.getX();
                    touchY = (int) e.getY();
                    trailPath.reset();
                    trailView.path.reset();
                    trailView.setVisibility(View.VISIBLE);
                    trailView.setTrailWidth(brushSize);
                    // trailPath follows the touch in downscaled coordinates, while trailView's
                    // path is fed FaceState's anchor point instead of the touch.
                    trailPath.moveTo(e.getX()/trailScale, e.getY()/trailScale);
                    trailView.path.moveTo(FaceState.getInstance().anchorPoint.x, FaceState.getInstance().anchorPoint.y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    drawing = true;
                    touchX = (int) e.getX();
                    touchY = (int) e.getY();
                    int historySize = e.getHistorySize();
                    for (int h = 0; h < historySize; h++) {
                        historyPoints.add(new PointF(e.getHistoricalX(h), e.getHistoricalY(h)));
                    }
                    pointsList.add(new PointF(e.getX(), e.getY()));
                    FaceState.getInstance().horSquareView.setVisibility(View.VISIBLE);
                    trailPath.lineTo(e.getX()/trailScale, e.getY()/trailScale);
                    trailView.path.lineTo(FaceState.getInstance().anchorPoint.x, FaceState.getInstance().anchorPoint.y);

                    break;
                case MotionEvent.ACTION_UP:
                    ViewAnimations.fadeOutDuration(trailView, 300);
                    drawing = false;

                    // Apply the collected stroke to the mask off the UI thread; touches are
                    // ignored from here until it is done
                    strokeBusy = true;
                    // Historical points are interpolated from lastX and lastY, which start at the
                    // down position. Current points are then stamped without interpolation.
                    Thread thread = new Thread(() -> {
                        for (int i = 0; i < historyPoints.size(); i++) {
                            PointF point = historyPoints.get(i);
                            interpolateStroke(point.x, point.y, brushSize);
                        }
                        for (int i = 0; i < pointsList.size(); i++) {
                            PointF point = pointsList.get(i);
                            drawStamp(point.x, point.y, brushSize);
                        }

                        Handler handler = new Handler(context.getMainLooper());
                        // active and dispatchRect run on the main looper; the lists are cleared
                        // and the flag reset on the worker afterwards.
                        handler.post(() -> {
                            active = true;
                            dispatchRect(null);
                        });

                        pointsList.clear();
                        historyPoints.clear();
                        strokeBusy = false;
                    });
                    thread.start();

                    FaceState.getInstance().horSquareView.setVisibility(View.INVISIBLE);
                    break;
            }

            // Runs for every action, not just the three above. With brushSize 0 the square is
            // empty, union ignores it, and the event returns false.
            expandDirty(e.getX(), e.getY(), brushSize);

            if (dirtyRect.isEmpty()) {
                return false;
            }

            trailBounds.union(dirtyRect);

            dispatchRect(dirtyRect);
            trailView.invalidate();
            return true;
        }

        private void drawStamp(float x, float y, float size) {

            if (maskMat == null) {
                return;
            }

            // Mode 0 paints into the mask; any other mode erases.
            if (mode == 0) {
                JniTools.teethWhitenDrawToMask(maskMat.getNativeObjAddr(), eraseMat.getNativeObjAddr(), size, (int) x, (int) y);
            } else {
                JniTools.teethWhitenEraseToMask(maskMat.getNativeObjAddr(), eraseMat.getNativeObjAddr(), size, (int) x, (int) y);
            }


            expandDirty(x, y, size);
        }

        private void expandDirty(float x, float y, float size) {
            dirtyRect.union((int) (x - size), (int) (y - size), (int) (x + size), (int) (y + size));
        }

        private void interpolateStroke(float x, float y, float size) {
            // Stamps every half brush along the segment from the last anchor. Size 20 gives a step
            // of 10, so going from (0,0) to (35,0) takes 3 steps with stamps at x 11.67, 23.33 and
            // 35, and (35,0) becomes the anchor. A point within one step stamps nothing and leaves
            // the anchor unchanged.
            float step = size / 2.0f;
            float dx = x - lastX;
            float dy = y - lastY;

            float dist = (float)Math.hypot(dx, dy);

            if (dist > step) {
                int steps = (int) (dist / step);

                for (int i = 1; i <= steps; i++) {
                    float interpX = lastX + (dx * i) / steps;
                    float interpY = lastY + (dy * i) / steps;
                    drawStamp(interpX, interpY, size);
                }

                lastX = x;
                lastY = y;
            }
        }
    }
}
