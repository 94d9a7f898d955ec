/*
 * Static image helpers for the eye effect with no shared state. One makes a rounded, bordered copy
 * of a bitmap with a ring at its centre. One builds a square OpenCV selection rectangle around a
 * touched point and keeps it inside the matrix. One draws a translucent circle on a canvas. Only
 * the rounding path needs a Context, for screen density and for its low-memory toast.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.effect.eye.util;

import util.log.Logger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Toast;

import org.opencv.core.Mat;
import org.opencv.core.Point;

public class BitmapUtils {

    /**
     * Fixed style of a 20 dp corner radius and a white 3 dp border; the result is null when the
     * copy cannot be allocated.
     */
    public static Bitmap roundBitmap(Bitmap bitmap, Context context) {
        return createRoundedBitmap(bitmap, Color.WHITE, 20, 3, context);
    }

    private static Bitmap createRoundedBitmap(Bitmap image, int borderColor, int cornerRadiusDp,
                                              int borderWidthDp, Context context) {
        try {
            final Bitmap output = Bitmap.createBitmap(image.getWidth(), image.getHeight(),
                    Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(output);

            final int borderWidthPx = dpToPx(context, borderWidthDp);
            final int cornerRadiusPx = dpToPx(context, cornerRadiusDp);

            // Draw the image
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, image.getWidth(), image.getHeight());
            final RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawARGB(0, 0, 0, 0);
            canvas.drawRoundRect(rectF, cornerRadiusPx, cornerRadiusPx, paint);
            // The white rounded rectangle acts as a mask: SRC_IN keeps the image's pixels only
            // where that shape is opaque, so the corners stay transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(image, rect, rect, paint);
            //Draw border
            paint.setAntiAlias(true);
            // The paint keeps SRC_IN, so the border and ring only colour pixels that are already
            // opaque; the stroke is centred on the bitmap edge, so its outer half is cut off.
            paint.setColor(borderColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidthPx);
            canvas.drawRoundRect(rectF, cornerRadiusPx, cornerRadiusPx, paint);

            // Ring at twice the border width with a radius of a fifth of the width, so a 500 px
            // wide image gets a 100 px radius.
            paint.setStrokeWidth(borderWidthPx * 2f);
            canvas.drawCircle(rectF.centerX(), rectF.centerY(), rectF.width() / 5f, paint);
            return output;
        } catch (OutOfMemoryError e) {
            Toast.makeText(context, "Low Memory", Toast.LENGTH_SHORT).show();
            Logger.error(e);
            return null;
        }
    }

    /**
     * The density conversion is truncated: 3 dp at density 2.75 is 8.25, which gives 8 px.
     */
    private static int dpToPx(Context context, int dp) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    public static org.opencv.core.Rect computeRect(Mat mat, int x, int y) {
        // The half-side is a 24th of the shorter side, so a mat of 480 columns by 640 rows gives
        // 20 and a 40x40 square.
        int size = Math.min(mat.cols(), mat.rows()) / 24;

        org.opencv.core.Rect selectionRect = new org.opencv.core.Rect(x - size, y - size, size * 2, size * 2);
        // clamping the rect
        Point topLeft = selectionRect.tl();
        Point bottomRight = selectionRect.br();
        // The corners are clamped separately. The top-left may not pass the last spot where a full
        // square fits, and the bottom-right may not fall short of one full side. With that mat, a
        // touch at (5, 5) starts as (-15, -15)-(25, 25) and ends as (0, 0)-(40, 40). A touch at
        // (470, 300) ends as (440, 280)-(480, 320).
        topLeft.x = Math.min(Math.max(0, topLeft.x), mat.cols() - size * 2);
        topLeft.y = Math.min(Math.max(0, topLeft.y), mat.rows() - size * 2);
        bottomRight.x = Math.min(Math.max(size * 2, bottomRight.x), mat.cols());
        bottomRight.y = Math.min(Math.max(size * 2, bottomRight.y), mat.rows());
        selectionRect = new org.opencv.core.Rect(topLeft, bottomRight);

        // inclusive bounds
        int minX = selectionRect.x, minY = selectionRect.y, maxX = selectionRect.width + minX - 1, maxY = selectionRect.height
                + minY - 1;

        // clamp the bounds to the points that can be used for the filter.
        if (minX < 0) {
            minX = 0;
        }

        if (minY < 0) {
            minY = 0;
        }

        if (maxX >= mat.cols()) {
            maxX = mat.cols() - 1;
        }

        if (maxY >= mat.rows()) {
            maxY = mat.rows() - 1;
        }

        // The inclusive bounds, re-clamped to valid pixel indices, are turned back into a size; a
        // square already inside the mat is left unchanged.
        selectionRect.x = minX;
        selectionRect.y = minY;
        selectionRect.width = maxX - minX + 1;
        selectionRect.height = maxY - minY + 1;

        return selectionRect;
    }

    /**
     * Filled white circle at alpha 100 of 255, about 39 % opaque, so the picture shows through.
     */
    public static void drawCircle(Canvas canvas, float cx, float cy, float radius) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAlpha(100);
        paint.setStrokeWidth(5);
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
