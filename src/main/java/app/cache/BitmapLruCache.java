package app.cache;

import android.graphics.Bitmap;

/**
 * Memory cache for bitmaps, keyed by strings.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements b1.a_2.a_3 {

    /**
     * maxSize must be positive; the parent rejects zero or less.
     */
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

}
