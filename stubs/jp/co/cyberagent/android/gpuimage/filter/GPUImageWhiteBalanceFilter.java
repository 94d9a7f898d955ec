// Stand-in for GPUImage's GPUImageWhiteBalanceFilter (OpenGL shader), on the CPU: temperature in
// kelvin, neutral at 5000, warmer (more red, less blue) above and cooler below; tint moves green
// towards magenta as it grows.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    private final float warmth;
    private final float tint;

    public GPUImageWhiteBalanceFilter(float temperature, float tint) {
        this.warmth = Math.max(-1f, Math.min(1f, (temperature - 5000f) / 5000f));
        this.tint = tint;
    }

    @Override
    protected void filterColor(float[] rgb, int x, int y, int width, int height) {
        rgb[0] *= 1f + 0.25f * warmth;
        rgb[1] *= 1f - tint / 1000f;
        rgb[2] *= 1f - 0.25f * warmth;
    }
}
