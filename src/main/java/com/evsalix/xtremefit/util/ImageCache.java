package com.evsalix.xtremefit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decoded bitmaps by their source string: in memory ({@link BitmapLruCache}) and, compressed, on
 * disk ({@link DiskLruCache}, under the app's cache directory, by {@link IOUtilities#hashKeyForDisk}).
 * The disk methods do file I/O and run on worker threads.
 */
class ImageCache {
    private static final String TAG = "ImageCache";
    private static final long DISK_CACHE_SIZE = 10 * 1024 * 1024;

    private static ImageCache sInstance;

    private final BitmapLruCache mMemoryCache;
    private File mDiskCacheDir;
    private DiskLruCache mDiskCache;

    private ImageCache(final Context context) {
        // An eighth of the heap, counted in bytes like getBitmapSize.
        mMemoryCache = new BitmapLruCache(this, (int) (Runtime.getRuntime().maxMemory() / 8));
        mDiskCacheDir = new File(context.getCacheDir(), "images");
    }

    /**
     * One cache for the process, so bitmaps outlive the activity that loaded them.
     */
    static synchronized ImageCache getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new ImageCache(context.getApplicationContext());
        }
        return sInstance;
    }

    static int getBitmapSize(final Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Opened on first use. If it cannot be opened, the cache stays memory-only.
     */
    private synchronized DiskLruCache getDiskCache() {
        if (mDiskCache == null && mDiskCacheDir != null) {
            try {
                mDiskCache = DiskLruCache.open(mDiskCacheDir, 1, 1, DISK_CACHE_SIZE);
            } catch (final IOException e) {
                LogUtils.LOGE(TAG, "disk cache unavailable: " + e.getMessage());
                mDiskCacheDir = null;
            }
        }
        return mDiskCache;
    }

    Bitmap getBitmapFromMemCache(final String data) {
        return mMemoryCache.get(data);
    }

    /**
     * A bitmap found on disk is also put in memory.
     */
    Bitmap getBitmapFromDiskCache(final String data) {
        final DiskLruCache diskCache = getDiskCache();
        InputStream in = null;
        try {
            in = diskCache != null ? diskCache.get(IOUtilities.hashKeyForDisk(data), 0) : null;
            final Bitmap bitmap = in != null ? BitmapFactory.decodeStream(in) : null;
            if (bitmap != null) {
                mMemoryCache.put(data, bitmap);
            }
            return bitmap;
        } catch (final IOException e) {
            LogUtils.LOGE(TAG, "getBitmapFromDiskCache: " + e.getMessage());
            return null;
        } finally {
            IOUtilities.closeStream(in);
        }
    }

    void addBitmapToCache(final String data, final Bitmap bitmap) {
        mMemoryCache.put(data, bitmap);
        final DiskLruCache diskCache = getDiskCache();
        if (diskCache == null) {
            return;
        }
        try {
            // null while another task writes the same key.
            final DiskLruCache.Editor editor = diskCache.edit(IOUtilities.hashKeyForDisk(data));
            if (editor != null) {
                final OutputStream out = editor.newOutputStream(0);
                // PNG keeps transparency; photos are smaller as JPEG.
                final boolean written = bitmap.compress(bitmap.hasAlpha()
                        ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                if (written) {
                    editor.commit();
                } else {
                    editor.abort();
                }
            }
        } catch (final IOException e) {
            LogUtils.LOGE(TAG, "addBitmapToCache: " + e.getMessage());
        }
    }
}
