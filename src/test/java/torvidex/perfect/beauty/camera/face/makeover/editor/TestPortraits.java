package torvidex.perfect.beauty.camera.face.makeover.editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/** Test input: drawn portraits (skin-coloured oval face, dark eyes, red lips, plain background). */
public final class TestPortraits {
    public static final int W = 200, H = 240;

    /** faces portraits side by side, each W x H with its face centred; 0 gives a plain picture. */
    public static Bitmap draw(int faces) {
        // The width is at least W, so 0 faces still gives a 200 x 240 background-only bitmap.
        Bitmap bmp = Bitmap.createBitmap(W * Math.max(1, faces), H, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.rgb(170, 200, 235));
        for (int i = 0; i < faces; i++) {
            // Face i is centred in its own W-wide slot; the second of two faces is centred at
            // (300, 120).
            float cx = W * i + W / 2f, cy = H / 2f;
            // The face oval is 140 x 190, the eyes sit at cx ± 28, cy - 20, and the lips at cy +
            // 45, which is (100, 165) in a single portrait.
            oval(c, Color.rgb(224, 172, 140), cx, cy, 70, 95);
            oval(c, Color.rgb(40, 30, 30), cx - 28, cy - 20, 12, 6);
            oval(c, Color.rgb(40, 30, 30), cx + 28, cy - 20, 12, 6);
            oval(c, Color.rgb(200, 40, 60), cx, cy + 45, 25, 9);
        }
        return bmp;
    }

    /** The frame the app hands the engines: CV_8UC3, RGB. */
    public static Mat rgb(Bitmap bmp) {
        // The OpenCV natives are loaded before the first Mat is created.
        OpenCVLoader.initDebug();
        Mat rgba = new Mat(), rgb = new Mat();
        // false means no unpremultiply; every colour drawn here is opaque.
        Utils.bitmapToMat(bmp, rgba, false);
        Imgproc.cvtColor(rgba, rgb, 1);
        return rgb;
    }

    private static void oval(Canvas c, int color, float cx, float cy, float rx, float ry) {
        Paint p = new Paint();
        p.setColor(color);
        c.drawOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), p);
    }
}
