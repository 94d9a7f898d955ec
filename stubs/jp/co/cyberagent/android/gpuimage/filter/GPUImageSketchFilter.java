// Stand-in for GPUImage's GPUImageSketchFilter (OpenGL shader), on the CPU: a pencil sketch, i.e.
// the Sobel edge strength of the luminance drawn dark on white.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Color;

/**
 * Works in two passes, so every gradient reads the original values: first a luminance buffer, then
 * Sobel at one-pixel steps with edge samples clamped, written as grey with each pixel's alpha
 * kept.
 */
public class GPUImageSketchFilter extends GPUImageFilter {

    @Override
    public void apply(int[] pixels, int width, int height) {
        float[] lum = new float[pixels.length];
        float[] rgb = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            rgb[0] = Color.red(pixels[i]) / 255f;
            rgb[1] = Color.green(pixels[i]) / 255f;
            rgb[2] = Color.blue(pixels[i]) / 255f;
            lum[i] = luminance(rgb);
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int l = Math.max(0, x - 1), r = Math.min(width - 1, x + 1);
                int t = Math.max(0, y - 1) * width, b = Math.min(height - 1, y + 1) * width;
                int m = y * width;
                float gx = lum[t + r] + 2 * lum[m + r] + lum[b + r] - lum[t + l] - 2 * lum[m + l] - lum[b + l];
                float gy = lum[b + l] + 2 * lum[b + x] + lum[b + r] - lum[t + l] - 2 * lum[t + x] - lum[t + r];
                int v = level(1f - (float) Math.hypot(gx, gy));
                pixels[m + x] = Color.argb(Color.alpha(pixels[m + x]), v, v, v);
            }
        }
    }
}
