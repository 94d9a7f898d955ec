package torvidex.perfect.beauty.camera.face.makeover.editor.filter;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class CropUtils {

    /**
     * Returns a new bitmap holding the given area of the source; the area must lie inside it.
     */
    public static Bitmap crop(Bitmap source, Rect area) {
        // An empty area has width or height 0, which createBitmap rejects with an exception.
        return Bitmap.createBitmap(source, area.left, area.top, area.width(), area.height());
    }
}
