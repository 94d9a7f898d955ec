// Stand-in for GPUImage's GPUImagePixelationFilter (OpenGL shader), on the CPU: splits the picture
// into square blocks (a 40th of its width) and fills each with the colour at the block's centre.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImagePixelationFilter extends GPUImageFilter {

    @Override
    public void apply(int[] pixels, int width, int height) {
        int block = Math.max(1, width / 40);
        int[] source = pixels.clone();
        for (int y = 0; y < height; y++) {
            int sy = Math.min(height - 1, y / block * block + block / 2);
            for (int x = 0; x < width; x++) {
                int sx = Math.min(width - 1, x / block * block + block / 2);
                pixels[y * width + x] = source[sy * width + sx];
            }
        }
    }
}
