package torvidex.perfect.beauty.camera.face.makeover.editor.filter;

import torvidex.perfect.beauty.camera.face.makeover.editor.gui.listener.PanelListener;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;

/**
 * Base for image tools: subclasses own their source and result buffers and must free them in
 * release().
 */
public abstract class BitmapTool {

    protected boolean applied = false;
    public boolean dirty = false;

    protected float zoom;
    protected float offset;
    protected boolean visible = true;
    protected boolean active = true;

    /**
     * Processing mode of the tool.
     */
    protected int mode = 0;

    /**
     * Indicates that tool is ready to use in current state.
     */
    protected boolean ready;
    private PanelListener listener;

    /**
     * Optional; dispatchRect skips the call while it is null.
     */
    public PreviewRectListener rectCallback;

    public ToolType toolType;

    protected void setListener(PanelListener listener) {
        this.listener = listener;
    }

    public void dispatchRect(Rect rect) {
        if (rectCallback != null) rectCallback.onRectUpdated(rect);
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public PanelListener getListener() {
        return listener;
    }

    public float getZoom() {
        return zoom;
    }

    public float getOffset() {
        return offset;
    }


    /**
     * Setup source bitmap and allocate all necessary memory.
     */
    public abstract void setSource(Bitmap src) throws OutOfMemoryError;

    /**
     * Setup destination bitmap.
     */
    public abstract void setTarget(Bitmap dst);

    /**
     * Set processing quality.
     */
    public abstract void setQuality(int quality);

    /**
     * Setup is bitmap already applied or not.
     */
    public abstract void setApplied(boolean applied);

    /**
     * Create preview bitmap of the result, optionally cropped to the given rect.
     */
    public abstract Bitmap createPreview(Rect longRect);

    /**
     * Apply changes to source bitmap and return it.
     */
    public abstract Bitmap process(Bitmap dst);

    /**
     * Apply changes only to small region.
     */
    public abstract Bitmap processRegion(Bitmap dst, Rect region);

    /**
     * Manually draw something on canvas.
     */
    public void draw(Canvas canvas, Matrix matrix) {
    }

    public abstract Rect getBounds();

    /**
     * Whether the tool is available on the device.
     */
    public boolean isSupported() {
        return false;
    }

    public View.OnTouchListener getTouchListener() {
        return null;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isVisible() {
        return visible;
    }


    public void reset() {
    }

    public abstract void release();

    public boolean isApplied() {
        return applied;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
