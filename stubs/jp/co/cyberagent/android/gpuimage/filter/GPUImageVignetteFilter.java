// Stand-in for GPUImage's GPUImageVignetteFilter (OpenGL shader), on the CPU: blends each pixel
// towards the vignette colour as its distance from the centre (in picture fractions) goes from
// start to end.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {
    private final PointF center;
    private final float[] color;
    private final float start;
    private final float end;

    public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
        this.center = center;
        this.color = color;
        this.start = start;
        this.end = end;
    }

    @Override
    protected void filterColor(float[] rgb, int x, int y, int width, int height) {
        float distance = (float) Math.hypot((x + 0.5f) / width - center.x, (y + 0.5f) / height - center.y);
        float t = Math.max(0f, Math.min(1f, (distance - start) / (end - start)));
        t = t * t * (3f - 2f * t);
        for (int c = 0; c < 3; c++) {
            rgb[c] += (color[c] - rgb[c]) * t;
        }
    }
}
