package app.cache;

import android.graphics.Bitmap;

import com.androidnetworking.internal.ANImageLoader;

/**
 * Memory cache for bitmaps, keyed by strings.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ANImageLoader.ImageCache {

    /**
     * maxSize must be positive; the parent rejects zero or less.
     */
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

}
