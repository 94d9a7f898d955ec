// Stand-in for GPUImage's GPUImageFilter (OpenGL shader filter): the plain filter, which leaves the
// picture as it is. Subclasses compute their effect on the CPU over the picture's ARGB pixels.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Color;

public class GPUImageFilter {

    /** Filters the ARGB pixels of a width x height picture in place, pixel by pixel. */
    public void apply(int[] pixels, int width, int height) {
        float[] rgb = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            rgb[0] = Color.red(color) / 255f;
            rgb[1] = Color.green(color) / 255f;
            rgb[2] = Color.blue(color) / 255f;
            filterColor(rgb, i % width, i / width, width, height);
            pixels[i] = Color.argb(Color.alpha(color), level(rgb[0]), level(rgb[1]), level(rgb[2]));
        }
    }

    /** Changes the r, g, b (0..1) of the pixel at x, y; the plain filter keeps them. */
    protected void filterColor(float[] rgb, int x, int y, int width, int height) {
    }

    /** 0..1 to a 0..255 colour level, clamped. */
    static int level(float value) {
        return Math.round(Math.max(0f, Math.min(1f, value)) * 255f);
    }

    static float luminance(float[] rgb) {
        return 0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2];
    }
}
