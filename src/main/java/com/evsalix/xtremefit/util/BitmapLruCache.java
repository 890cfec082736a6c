/*
 * Memory LRU cache of bitmaps keyed by string, where capacity is weighed by
 * ImageCache.getBitmapSize per entry rather than by entry count.
 */
package com.evsalix.xtremefit.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * LRUCache para almacenar en memoria el dibujo del bitmap.
 */
class BitmapLruCache extends LruCache<String, Bitmap> {
    final ImageCache cache;

    BitmapLruCache(final ImageCache cache, final int maxSize) {
        // maxSize is in the same units that sizeOf returns.
        super(maxSize);
        this.cache = cache;
    }

    @Override
    protected int sizeOf(final String key, final Bitmap value) {
        return ImageCache.getBitmapSize(value);
    }
}
