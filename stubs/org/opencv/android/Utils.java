// Stand-in for OpenCV for Android's org.opencv.android.Utils: copies pixels between a Bitmap (any
// config) and a Mat by value. bitmapToMat gives CV_8UC4 RGBA; matToBitmap takes 1, 3 or 4 channel
// 8-bit Mats (gray, RGB, RGBA) of the bitmap's size.
package org.opencv.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class Utils {

    public static void bitmapToMat(Bitmap bmp, Mat mat, boolean unPremultiplyAlpha) {
        // Any bitmap config is read here; OpenCV's Utils accepts only ARGB_8888 and RGB_565.
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        byte[] rgba = new byte[w * h * 4];
        for (int i = 0; i < px.length; i++) {
            int a = Color.alpha(px[i]);
            // the Bitmap keeps premultiplied pixels; unPremultiplyAlpha asks for straight ones
            int m = unPremultiplyAlpha ? 255 : a;
            rgba[4 * i] = (byte) (Color.red(px[i]) * m / 255);
            rgba[4 * i + 1] = (byte) (Color.green(px[i]) * m / 255);
            rgba[4 * i + 2] = (byte) (Color.blue(px[i]) * m / 255);
            rgba[4 * i + 3] = (byte) a;
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        bitmapToMat(bmp, mat, false);
    }

    public static void matToBitmap(Mat mat, Bitmap bmp, boolean premultiplyAlpha) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        if (mat.cols() != w || mat.rows() != h) throw new IllegalArgumentException("Mat and Bitmap sizes differ");
        Mat rgba = new Mat();
        if (mat.channels() == 1) Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_GRAY2RGBA);
        else if (mat.channels() == 3) Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_RGB2RGBA);
        else mat.copyTo(rgba);
        byte[] b = new byte[w * h * 4];
        rgba.get(0, 0, b);
        rgba.release();
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            int a = b[4 * i + 3] & 0xff;
            // without premultiplyAlpha the Mat already holds premultiplied values
            int d = premultiplyAlpha || a == 0 ? 255 : a;
            px[i] = Color.argb(a, Math.min(255, (b[4 * i] & 0xff) * 255 / d),
                    Math.min(255, (b[4 * i + 1] & 0xff) * 255 / d), Math.min(255, (b[4 * i + 2] & 0xff) * 255 / d));
        }
        bmp.setPixels(px, 0, w, 0, 0, w, h);
    }

    public static void matToBitmap(Mat mat, Bitmap bmp) {
        matToBitmap(mat, bmp, false);
    }
}
