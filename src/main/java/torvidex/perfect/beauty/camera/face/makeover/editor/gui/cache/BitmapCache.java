/*
 * An LRU cache of bitmaps keyed by string whose maxSize counts bytes, since each entry weighs its
 * bitmap's byte count.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.gui.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache extends LruCache<String, Bitmap> {
    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
