// Stand-in for GPUImage's GPUImageColorInvertFilter (OpenGL shader): turns each colour channel into
// its negative on the CPU.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageColorInvertFilter extends GPUImageFilter {

    @Override
    protected void filterColor(float[] rgb, int x, int y, int width, int height) {
        for (int c = 0; c < 3; c++) {
            rgb[c] = 1f - rgb[c];
        }
    }
}
