// Stand-in for GPUImage's GPUImage (jp.co.cyberagent.android:gpuimage), which renders with OpenGL ES
// and can't run here: it holds the picture and the filter, and renders on the CPU through the
// filter's pixel code; a bound GLSurfaceView shows the result as its background.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImage {
    private GPUImageFilter filter = new GPUImageFilter();
    private Bitmap image;
    private GLSurfaceView surfaceView;

    /** Needs no GL context, so it never throws for a missing OpenGL ES 2.0. */
    public GPUImage(Context context) {
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        surfaceView = view;
        requestRender();
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        requestRender();
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        requestRender();
    }

    /** Shows the filtered picture in the bound surface view, if there is one and a picture. */
    public void requestRender() {
        // Filters the whole picture on the calling thread; GPUImage only asks the GL view to
        // redraw.
        if (surfaceView != null && image != null) {
            surfaceView.setBackground(new BitmapDrawable(surfaceView.getResources(), getBitmapWithFilterApplied()));
        }
    }

    /** A new mutable ARGB_8888 bitmap: the picture run through the current filter. */
    public Bitmap getBitmapWithFilterApplied() {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        filter.apply(pixels, width, height);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
