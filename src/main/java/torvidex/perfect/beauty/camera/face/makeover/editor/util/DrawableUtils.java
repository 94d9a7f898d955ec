/*
 * Tints drawables in two ways. getTintedDrawable loads a resource through AppCompat and tints it
 * via DrawableCompat.wrap; setTintColor puts a color filter on whatever drawable an ImageView
 * already shows.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.util;

import androidx.appcompat.content.res.AppCompatResources;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableUtils {
    public static Drawable getTintedDrawable(Context context, @DrawableRes int drawable, int color) {
        Drawable unwrapDrawable = AppCompatResources.getDrawable(context, drawable);
        if (unwrapDrawable != null) {
            Drawable wrappedDrawable = DrawableCompat.wrap(unwrapDrawable);
            DrawableCompat.setTint(wrappedDrawable, color);
            return wrappedDrawable;
        } else {
            return ContextCompat.getDrawable(context, drawable);
        }
    }

    public static void setTintColor(ImageView imageView, int color) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                // SRC_ATOP paints the color only over the drawable's non-transparent pixels, so
                // its shape stays. A null view or a null drawable makes the method do nothing.
                PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                drawable.setColorFilter(filter);
            }
        }
    }
}
