// Stand-in for GPUImage's GPUImageOverlayBlendFilter (OpenGL shader), on the CPU: the overlay
// blend mode (multiply in the dark tones, screen in the light ones), weighted by the second
// picture's alpha.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageOverlayBlendFilter extends GPUImageTwoInputFilter {

    @Override
    protected float blend(float base, float over, float overAlpha) {
        float overlay = base < 0.5f ? 2f * base * over : 1f - 2f * (1f - base) * (1f - over);
        return base + (overlay - base) * overAlpha;
    }
}
