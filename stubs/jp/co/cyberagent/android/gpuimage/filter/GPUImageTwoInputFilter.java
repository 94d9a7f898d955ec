// Stand-in for GPUImage's GPUImageTwoInputFilter (OpenGL filter with a second texture), on the
// CPU: the second picture, stretched to the first, is blended into it pixel by pixel by the
// subclass. With no second picture set the picture is blended with itself.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

public abstract class GPUImageTwoInputFilter extends GPUImageFilter {
    private Bitmap bitmap;
    private int[] second;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void apply(int[] pixels, int width, int height) {
        second = pixels.clone();
        if (bitmap != null) {
            Bitmap.createScaledBitmap(bitmap, width, height, true).getPixels(second, 0, width, 0, 0, width, height);
        }
        super.apply(pixels, width, height);
        second = null;
    }

    @Override
    protected void filterColor(float[] rgb, int x, int y, int width, int height) {
        int color = second[y * width + x];
        float alpha = Color.alpha(color) / 255f;
        for (int c = 0; c < 3; c++) {
            int shift = 16 - 8 * c;
            rgb[c] = blend(rgb[c], ((color >> shift) & 0xff) / 255f, alpha);
        }
    }

    /** One channel of the result from the base and second channel (0..1) and the second's alpha. */
    protected abstract float blend(float base, float over, float overAlpha);
}
