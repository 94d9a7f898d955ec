// Stand-in for GPUImage's GPUImageAlphaBlendFilter (OpenGL mix-blend shader), on the CPU: lays the
// second picture over the first by its alpha times the mix (0..1).
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageAlphaBlendFilter extends GPUImageTwoInputFilter {
    private final float mix;

    public GPUImageAlphaBlendFilter(float mix) {
        this.mix = mix;
    }

    @Override
    protected float blend(float base, float over, float overAlpha) {
        return base + (over - base) * overAlpha * mix;
    }
}
