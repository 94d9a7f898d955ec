// Stand-in for GPUImage's GPUImage3x3ConvolutionFilter (OpenGL shader), on the CPU: each colour
// channel becomes the kernel-weighted sum of the pixel's 3x3 neighbourhood (edges repeat). The
// default kernel sharpens.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Color;

/**
 * Runs the kernel on the CPU over a copy of the pixels and clamps samples at the edges, keeping
 * each pixel's alpha; the no-argument kernel sharpens, unlike GPUImage, whose default kernel
 * leaves the picture unchanged.
 */
public class GPUImage3x3ConvolutionFilter extends GPUImageFilter {
    private final float[] kernel;

    public GPUImage3x3ConvolutionFilter() {
        this(new float[]{0f, -1f, 0f, -1f, 5f, -1f, 0f, -1f, 0f});
    }

    public GPUImage3x3ConvolutionFilter(float[] kernel) {
        this.kernel = kernel;
    }

    @Override
    public void apply(int[] pixels, int width, int height) {
        int[] source = pixels.clone();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float r = 0, g = 0, b = 0;
                for (int k = 0; k < 9; k++) {
                    int sx = Math.max(0, Math.min(width - 1, x + k % 3 - 1));
                    int sy = Math.max(0, Math.min(height - 1, y + k / 3 - 1));
                    int color = source[sy * width + sx];
                    r += kernel[k] * Color.red(color);
                    g += kernel[k] * Color.green(color);
                    b += kernel[k] * Color.blue(color);
                }
                pixels[y * width + x] = Color.argb(Color.alpha(source[y * width + x]),
                        level(r / 255f), level(g / 255f), level(b / 255f));
            }
        }
    }
}
