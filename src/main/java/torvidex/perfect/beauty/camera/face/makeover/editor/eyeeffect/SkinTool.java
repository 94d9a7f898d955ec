/*
 * Tints facial skin through the makeup engine and lets the user refine where the tint falls by
 * painting or erasing an alpha mask with touch. While applied is true, processMat has the engine
 * build a skin mask and colour the image, and keeps that mask in maskBitmap. Once applied is off,
 * touch strokes edit maskBitmap, and processMat feeds its alpha channel back to the engine for
 * masked colouring. BrushTouchListener collects the points of a stroke, stamps them into the mask
 * on a worker thread on ACTION_UP, then posts a new render to the main looper. While a finger is
 * down, draw shows an enlarged round preview around the touch point.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.eyeeffect;

import torvidex.perfect.beauty.camera.face.makeover.editor.FaceState;
import torvidex.perfect.beauty.camera.face.makeover.editor.TalmeniaApp;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.OpenCvTool;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.ToolType;
import torvidex.perfect.beauty.camera.face.makeover.editor.effect.eye.callback.FloatCallback;
import torvidex.perfect.beauty.camera.face.makeover.editor.effect.eye.callback.IntCallback;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.animation.ViewAnimations;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.SeekBarPanel;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview.TouchImageView;
import torvidex.perfect.beauty.camera.face.makeover.editor.gui.element.imageview.TrailView;
import torvidex.perfect.beauty.camera.face.makeover.editor.filter.BitmapUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import util.log.Logger;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class SkinTool extends OpenCvTool implements FloatCallback, IntCallback {
    /**
     * ARGB colour int, converted to engine bytes on each render; -1 is 0xFFFFFFFF as an ARGB int.
     */
    public int color = -1;
    private float opacity = 0.5f;
    private float softness = 0.3f;
    private boolean initialized = false;
    /**
     * While false, each applied render rebuilds the engine mask; applyInt and setSource clear it.
     */
    private boolean maskReady = false;
    private boolean rendering = false;
    /**
     * Set on the main thread once a stroke has been stamped into maskBitmap, and cleared on each
     * new touch, so the masked branch of processMat runs only after a finished stroke.
     */
    private boolean hasMask = false;
    /**
     * Brush size in pixels, first taken from the panel's start radius and then from setQuality;
     * drawDot uses it as the dot radius and drawStroke spaces dots at half of it.
     */
    private int brushSize = -1;
    /**
     * Radial gradient stops for a painted dot, from centre to rim: alpha 40, then 16, then 0, with
     * no RGB, so each dot adds a soft, faint cover.
     */
    private final int[] paintColors = new int[]{40 << 24, 0x10000000, 00 << 24};
    /**
     * Eraser stops: alpha 128, then 48, then 0. Used with DST_OUT, so one erase dot removes more
     * cover than one paint dot adds.
     */
    private final int[] eraseColors = new int[]{0x80 << 24, 0x30000000, 0x00000000};
    /**
     * Last touch position in view coordinates, read by draw for the enlarged preview and the brush
     * circle; separate from the listener's own lastX/lastY, which drive stroke interpolation.
     */
    private int lastX = 0;
    private int lastY = 0;
    private boolean drawing = false;
    /**
     * True paints and false erases; set from mode on each ACTION_DOWN.
     */
    protected boolean paintMode = true;
    Rect dirtyRect = new Rect();
    /**
     * Filled on the UI thread during ACTION_MOVE, then read and cleared on the stroke thread; the
     * computing flag keeps new touches out while that thread runs.
     */
    private ArrayList<PointF> points = new ArrayList<>();
    private ArrayList<PointF> historyPoints = new ArrayList<>();
    /**
     * ALPHA_8 mask the size of the source; edited by strokes and replaced by the engine mask on
     * applied renders.
     */
    Bitmap maskBitmap;
    private Paint brushPaint = new Paint();
    private Path trailPath = new Path();
    /**
     * Divisor for the smaller copy used in draw and for trailPath coordinates; the brush paint
     * stroke width is brushSize / 2.5.
     */
    private float scale = 2.5f;
    private SeekBarPanel seekBarPanel;
    private BrushTouchListener touchListener;
    /**
     * volatile because it is set on the UI thread and cleared on the stroke thread; onTouch
     * rejects events while it is true.
     */
    private volatile boolean computing = false;
    private TrailView trailView;
    /**
     * Lets the first setQuality call skip drawing the size circle on the panel.
     */
    private boolean firstUpdate = true;
    private Context context;

    public SkinTool(Context context, SeekBarPanel seekBarPanel, TouchImageView imageView, TrailView trailView) {
        this.toolType = ToolType.FACE_SKIN;
        // Marks the tool as needing a render and starts with an empty dirty rectangle.
        this.dirty = true;
        release();
        this.context = context;
        this.seekBarPanel = seekBarPanel;
        this.trailView = trailView;
        brushSize = (int) seekBarPanel.getStartRadius();
        zoom = 0.65f;
        offset = 0.3f;
        touchListener = new BrushTouchListener();
    }

    @Override
    public Bitmap createPreview(Rect bounds) {
        return null;
    }

    @Override
    public void setTarget(Bitmap bitmap) {

    }

    @Override
    public void release() {
        dirtyRect.setEmpty();
    }

    @Override
    public Rect getBounds() {
        return dirtyRect;
    }

    @Override
    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    @Override
    public void setQuality(int quality) {
        // Ignored while applied. Treats quality as a percentage of the panel's end radius: with
        // end radius 200 and quality 25, brushSize = 200 / 100 * 25 = 50, offset = 0.25 and the
        // paint stroke width is 50 / 2.5 = 20.
        if (!applied) {
            this.offset = quality / 100f;
            brushSize = (int) (seekBarPanel.getEndRadius() / 100f * quality);
            if (!firstUpdate) {
                seekBarPanel.drawCircle(brushSize / 2);
            }
            trailView.trailWidth = brushSize;
            brushPaint.setStrokeWidth(brushSize / scale);
            firstUpdate = false;
        }
    }

    @Override
    public void applyInt(int value) {
        // Ignored while processMat is mid-render, so the colour cannot change underneath the engine
        // call.
        if (rendering) {
            return;
        }
        color = value;
        if (!initialized) {
            return;
        }
        // Clearing maskReady makes the next applied render rebuild the mask with the new colour.
        maskReady = false;
        dispatchRect(null);
    }

    @Override
    public void setSource(Bitmap source) throws OutOfMemoryError {

        super.setSource(source);
        initialized = true;
        maskReady = false;
        // A new source starts in the applied state, so processMat uses the engine mask until
        // setApplied(false).
        applied = true;
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }
        // Each source gets a fresh, fully transparent mask of the same size, and any earlier mask
        // is recycled first.
        maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ALPHA_8);
        maskBitmap.eraseColor(0);
        // White at alpha 100 with round caps and joins; this paint draws trailPath on the preview
        // copy, not on the mask.
        brushPaint.setAntiAlias(true);
        brushPaint.setColor(0xFFFFFFFF);
        brushPaint.setAlpha(100);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeWidth(brushSize / scale);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void applyFloat(float value) {
        // Opacity is stored before the rendering check, so a value arriving mid-render is used on
        // the next pass.
        opacity = value;
        if (rendering) {
            return;
        }
        if (!initialized) {
            return;
        }
        dispatchRect(null);
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        if (!bitmap.isMutable()) {
            throw new InvalidParameterException("Destination bitmap must be mutable.");
        }
        if (bitmap.getWidth() != sourceBitmap.getWidth() || bitmap.getHeight() != sourceBitmap.getHeight() || !bitmap.getConfig().equals(sourceBitmap.getConfig())) {
            throw new InvalidParameterException("Destination bitmap must have same size and type as source bitmap.");
        }
        if (sourceBitmap == null) {
            throw new IllegalStateException("Tool not initialized");
        }
        // If resultMat differs in size, a new scaled bitmap is filled and returned instead of the
        // one passed in.
        if (bitmap.getWidth() != resultMat.cols() || bitmap.getHeight() != resultMat.rows()) {
            bitmap = Bitmap.createScaledBitmap(bitmap, resultMat.cols(), resultMat.rows(), false);
        }
        Utils.matToBitmap(resultMat, bitmap);
        return bitmap;
    }

    @Override
    public void setApplied(boolean applied) {
        super.setApplied(applied);
        // The field is assigned again after super; setQuality and processMat branch on it.
        this.applied = applied;
    }

    @Override
    public Mat processMat(Mat imgRgba, Mat out, org.opencv.core.Rect applyRect) {
        // Before setSource there is no mask, so the incoming Mat is returned as is.
        if (!initialized) {
            return out;
        }
        // The color is resolved on each pass, so a colour change takes effect on the next
        // render.
        byte[] colorBytes = BitmapUtils.getColorBytes(color);

        // Applied path: the engine finds the skin, writes alphaMask and colours out directly.
        if (applied) {
            if (out != null) {
                out.release();
            }
            out = imgRgba.clone();
            if (FaceState.getInstance().isReady() && !rendering) {
                rendering = true;
                if (!out.empty() && !maskReady) {
                    Mat alphaMask = new Mat(out.height(), out.width(), org.opencv.core.CvType.CV_8UC1);
                    // createSkinMask fills alphaMask before applySkinColor colours out; opacity is
                    // passed to both calls.
                    TalmeniaApp.getMakeupEngine().createSkinMask(out.getNativeObjAddr(), alphaMask.getNativeObjAddr(), opacity);
                    TalmeniaApp.getMakeupEngine().applySkinColor(out.getNativeObjAddr(), colorBytes, softness, opacity);
                    // Expand the single-channel mask into four channels so it can be kept as an ALPHA_8 bitmap
                    List<Mat> mv = new ArrayList<>();
                    Mat dstMask = new Mat(alphaMask.height(), alphaMask.width(), org.opencv.core.CvType.CV_8UC4);
                    Mat b = alphaMask.clone();
                    Mat g = alphaMask.clone();
                    Mat r = alphaMask.clone();

                    mv.add(b);
                    mv.add(g);
                    mv.add(r);
                    mv.add(alphaMask);
                    Core.merge(mv, dstMask);
                    Bitmap bitmapMask = Bitmap.createBitmap(dstMask.width(), dstMask.height(), Bitmap.Config.ARGB_8888);
                    Utils.matToBitmap(dstMask, bitmapMask);
                    // maskBitmap now holds the engine's mask, so later brush strokes refine it
                    // instead of starting from a blank mask.
                    maskBitmap = bitmapMask.copy(Bitmap.Config.ALPHA_8, true);
                    bitmapMask.recycle();
                    b.release();
                    g.release();
                    r.release();
                    alphaMask.release();
                    dstMask.release();
                }
                rendering = false;
            }
        } else if (hasMask) {
            out = imgRgba.clone();
            Bitmap b = maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Mat dst = new Mat(b.getHeight(), b.getWidth(), org.opencv.core.CvType.CV_8UC4);
            Utils.bitmapToMat(b, dst);
            List<Mat> channels = new ArrayList<>(4);
            // After the split, channel 3 is the alpha plane that carries the mask values.
            Core.split(dst, channels);

            if (!out.empty() && !channels.get(3).empty()) {
                // setSkinMask must come before applyMaskedSkinColor, which colours out through
                // that mask.
                TalmeniaApp.getMakeupEngine().setSkinMask(channels.get(3).getNativeObjAddr());
                TalmeniaApp.getMakeupEngine().applyMaskedSkinColor(out.getNativeObjAddr(), colorBytes, softness, opacity);
            }
            b.recycle();
            dst.release();
            for (Mat channel : channels) channel.release();
        }
        // When neither branch runs (not applied and no finished stroke), out is returned as passed
        // in.
        return out;
    }

    @Override
    public void draw(Canvas destCanvas, Matrix currentMatrix) {
        super.draw(destCanvas, currentMatrix);
        // Only while a finger is down; the preview is hidden again on ACTION_UP.
        if (drawing) {
            destCanvas.concat(currentMatrix);
            // Crop window around the last touch point in resultMat coordinates.
            org.opencv.core.Rect cropRect = torvidex.perfect.beauty.camera.face.makeover.editor.effect.eye.util.BitmapUtils.computeRect(resultMat, lastX, lastY);
            int size = FaceState.getInstance().horSquareView.getWidth();
            Mat bmp = new Mat();
            // Works on a copy shrunk by scale so the trail path, recorded in the same scaled
            // coordinates, lines up; a 1000×800 result becomes 400×320.
            Imgproc.resize(resultMat, bmp, new Size(resultMat.cols() / scale, resultMat.rows() / scale));

            Bitmap lowResBitmap = Bitmap.createBitmap(bmp.cols(), bmp.rows(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(bmp, lowResBitmap);
            bmp.release();
            // The crop window is shrunk by the same factor to match the smaller copy.
            cropRect.x = (int) (cropRect.x / scale);
            cropRect.y = (int) (cropRect.y / scale);
            cropRect.width = (int) (cropRect.width / scale);
            cropRect.height = (int) (cropRect.height / scale);

            Canvas maskCanvas = new Canvas(lowResBitmap);
            // The trail is drawn on the preview copy only; the mask itself is changed on
            // ACTION_UP.
            maskCanvas.drawPath(trailPath, brushPaint);

            Bitmap maskWin = Bitmap.createBitmap(lowResBitmap, cropRect.x, cropRect.y, cropRect.width, cropRect.height);
            lowResBitmap.recycle();

            // Scaled to a square as wide as horSquareView, then rounded and shown there.
            Bitmap square = Bitmap.createScaledBitmap(maskWin, size, size, true);
            maskWin.recycle();

            Bitmap roundedImage = torvidex.perfect.beauty.camera.face.makeover.editor.effect.eye.util.BitmapUtils.roundBitmap(square, context);
            FaceState.getInstance().horSquareView.setImageBitmap(roundedImage);
            square.recycle();
            // Outline of the brush at the touch point, with radius brushSize / 2.
            torvidex.perfect.beauty.camera.face.makeover.editor.effect.eye.util.BitmapUtils.drawCircle(destCanvas, lastX, lastY, brushSize / 2);
        }
    }

    /**
     * Edits maskBitmap from single-finger touches; its lastX/lastY hold the last point stamped
     * into the mask, which drawStroke starts from.
     */
    private class BrushTouchListener implements View.OnTouchListener {
        private float lastX, lastY;
        private Rect dirty = new Rect();
        Canvas canvas;

        /**
         * Stamps one soft dot of radius size. Painting blends the gradient onto the mask, and
         * erasing uses DST_OUT so the gradient's alpha removes cover. The dot's bounding box is
         * added to dirty.
         */
        private void drawDot(float cx, float cy, float size) {
            Logger.info("r=%s", size);
            Paint p = new Paint();

            int[] colors = paintMode ? paintColors : eraseColors;
            if (!paintMode) {
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            }
            p.setShader(new RadialGradient(cx, cy, size, colors, null, Shader.TileMode.CLAMP));
            canvas.drawCircle(cx, cy, size, p);
            dirty.union((int) (cx - size), (int) (cy - size), (int) (cx + size), (int) (cy + size));
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // No mask exists before setSource, so touches are not consumed.
            if (maskBitmap == null) {
                return false;
            }
            canvas = new Canvas(maskBitmap);
            dirty.setEmpty();

            // While the stroke thread runs, events are rejected and the points lists are left to
            // that thread.
            if (computing) return false;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Multi-touch events are ignored in all three cases.
                    if (event.getPointerCount() == 1) {
                        hasMask = false;
                        SkinTool.this.lastX = (int) event.getX();
                        SkinTool.this.lastY = (int) event.getY();
                        drawing = true;
                        lastX = event.getX();
                        lastY = event.getY();
                        // mode 0 paints; any other value erases.
                        paintMode = mode == 0;
                        FaceState.getInstance().horSquareView.setVisibility(View.VISIBLE);
                        trailPath.reset();
                        trailView.path.reset();
                        trailView.setVisibility(View.VISIBLE);
                        trailView.setTrailWidth(brushSize);
                        // trailPath uses coordinates divided by scale to match the smaller preview
                        // copy, while the trail view's path follows FaceState's anchor point.
                        trailPath.moveTo(event.getX() / scale, event.getY() / scale);
                        trailView.path.moveTo(FaceState.getInstance().anchorPoint.x, FaceState.getInstance().anchorPoint.y);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() == 1) {
                        hasMask = false;
                        drawing = true;
                        SkinTool.this.lastX = (int) event.getX();
                        SkinTool.this.lastY = (int) event.getY();
                        int historyPointCounts = event.getHistorySize();
                        for (int i = 0; i < historyPointCounts; i++) {
                            points.add(new PointF(event.getHistoricalX(i), event.getHistoricalY(i)));
                        }
                        // Points only accumulate here, the batched ones before the current one, in
                        // the order the finger passed them. They are stamped into the mask all at
                        // once on ACTION_UP.
                        points.add(new PointF(event.getX(), event.getY()));

                        trailPath.lineTo(event.getX() / scale, event.getY() / scale);
                        trailView.path.lineTo(FaceState.getInstance().anchorPoint.x, FaceState.getInstance().anchorPoint.y);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (event.getPointerCount() == 1) {
                        // The trail fades out and the magnifier is hidden while the stroke is
                        // stamped in the background.
                        ViewAnimations.fadeOutDuration(trailView, 300);
                        drawing = false;
                        // Stamp the collected stroke into the mask off the UI thread, then re-render on the main looper
                        // computing blocks new touches until the lists are consumed; it is set
                        // here, before the thread starts, and the lists are cleared on that
                        // thread after the handler post, not on the main thread.
                        computing = true;
                        Thread thread = new Thread(() -> {
                            for (int i = 0; i < historyPoints.size(); i++) {
                                // historyPoints stays empty: ACTION_MOVE puts the batched points
                                // into points, in order with the current ones.
                                drawStroke(historyPoints.get(i).x, historyPoints.get(i).y, brushSize);
                            }
                            // Each point goes through drawStroke, which fills the gap from the
                            // last stamped point with dots.
                            for (int i = 0; i < points.size(); i++) {
                                drawStroke(points.get(i).x, points.get(i).y, brushSize);
                            }
                            // The render request is posted to the main looper because dispatchRect
                            // and the view updates it leads to run from there.
                            Handler handler = new Handler(context.getMainLooper());
                            handler.post(() -> {
                                hasMask = true;
                                dispatchRect(null);
                            });
                            points.clear();
                            historyPoints.clear();
                            computing = false;
                        });
                        thread.start();
                        FaceState.getInstance().horSquareView.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
            // Runs for each action that reaches here, so with a positive brushSize dirty is not
            // empty and the event is consumed.
            expandDirty(event.getX(), event.getY(), brushSize);
            if (dirty.isEmpty()) {
                return false;
            }
            // dirtyRect collects every touched area for getBounds until release empties it.
            dirtyRect.union(dirty);
            dispatchRect(dirty);
            trailView.invalidate();
            return true;
        }

        private void expandDirty(float x, float y, float size) {
            dirty.union((int) (x - size), (int) (y - size), (int) (x + size), (int) (y + size));
        }

        /**
         * Fills the gap from the last stamped point to (x2, y2) with dots at most half the brush
         * size apart: size 40 gives radius 20, and a 100-pixel move gives 5 steps at 20-pixel
         * spacing, the last landing on the target. A move no longer than the radius stamps nothing
         * and leaves lastX/lastY in place, so short moves add up until they pass it.
         */
        private void drawStroke(float x2, float y2, float size) {
            float radius = size / 2f;
            float dx = x2 - lastX;
            float dy = y2 - lastY;
            float d = (float) Math.hypot(dx, dy);
            if (d > radius) {
                int steps = (int) (d / radius);
                for (int i = 1; i <= steps; ++i) {
                    drawDot(lastX + dx * i / steps,
                            lastY + dy * i / steps, size);
                }
                lastX = x2;
                lastY = y2;
            }
        }
    }
}
