/*
 * Reads the app's own label and launcher icon from its ApplicationInfo and turns the icon into a
 * new bitmap for the consent dialog.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.consent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Title and logo of the consent dialog: the app's label and its launcher icon.
 */
public class ConsentContent {
    public static String getTitle(Context context) {
        // loadLabel returns a CharSequence, so it is turned into a String.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static Bitmap getLogo(Context context) {
        Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        // Drawables without an intrinsic size report -1 and createBitmap rejects sizes below 1, so
        // each side is at least 1 pixel.
        int width = Math.max(1, icon.getIntrinsicWidth());
        int height = Math.max(1, icon.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable paints into its bounds, so they must cover the bitmap before drawing.
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        return bitmap;
    }
}
