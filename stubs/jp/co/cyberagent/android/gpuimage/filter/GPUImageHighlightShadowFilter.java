// Stand-in for GPUImage's GPUImageHighlightShadowFilter (OpenGL shader), on the CPU: shadows 0..1
// lifts the dark tones (0 keeps them), highlights 0..1 pulls the light tones down (1 keeps them).
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageHighlightShadowFilter extends GPUImageFilter {
    private final float shadows;
    private final float highlights;

    public GPUImageHighlightShadowFilter(float shadows, float highlights) {
        this.shadows = shadows;
        this.highlights = highlights;
    }

    @Override
    protected void filterColor(float[] rgb, int x, int y, int width, int height) {
        float lum = luminance(rgb);
        float dark = 1f - lum;
        // The lift falls off towards the light tones and the pull towards the dark ones.
        float delta = 0.5f * shadows * dark * dark - 0.5f * (1f - highlights) * lum * lum;
        for (int c = 0; c < 3; c++) {
            rgb[c] += delta;
        }
    }
}
