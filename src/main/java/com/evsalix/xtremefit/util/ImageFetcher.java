package com.evsalix.xtremefit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Loads images into ImageViews off the UI thread, decoded down to about the requested size and
 * kept in the {@link ImageCache}. The source string can be an http(s) URL, a
 * "file:///android_asset/" URI, an absolute file path or a content:// or file:// URI.
 */
public class ImageFetcher {
    private static final String TAG = "ImageFetcher";
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final int FADE_IN_TIME = 200;

    private final Context mContext;
    private final int mImageWidth;
    private final int mImageHeight;
    private boolean mFadeInBitmap = true;
    private ImageCache mImageCache;

    public ImageFetcher(final Context context, final int imageWidth, final int imageHeight) {
        mContext = context.getApplicationContext();
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    /**
     * @param fadeIn whether a loaded image fades in over the placeholder
     */
    public void setImageFadeIn(final boolean fadeIn) {
        mFadeInBitmap = fadeIn;
    }

    public void addImageCache(final FragmentActivity activity) {
        mImageCache = ImageCache.getInstance(activity);
    }

    public void loadImage(final String data, final ImageView imageView) {
        loadImage(data, imageView, 0);
    }

    /**
     * Shows the cached bitmap of data at once, or else the placeholder (none if 0) until the
     * bitmap is loaded. The placeholder stays if loading fails.
     */
    public void loadImage(final String data, final ImageView imageView, final int placeholderResId) {
        final Bitmap bitmap = mImageCache != null ? mImageCache.getBitmapFromMemCache(data) : null;
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (BitmapWorkerTask.cancelPotentialWork(data, imageView)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(this, data, imageView);
            final Bitmap placeholder = placeholderResId != 0
                    ? BitmapFactory.decodeResource(mContext.getResources(), placeholderResId) : null;
            imageView.setImageDrawable(new RecyclingBitmapDrawable(mContext.getResources(), placeholder, task));
            task.execute();
        }
    }

    /**
     * Worker thread: the bitmap of data from the disk cache, or else read from its source,
     * decoded and cached. Null if it cannot be read.
     */
    Bitmap fetchBitmap(final String data) {
        Bitmap bitmap = mImageCache != null ? mImageCache.getBitmapFromDiskCache(data) : null;
        if (bitmap == null) {
            try {
                bitmap = decodeSampledBitmap(readData(data));
            } catch (final Exception e) {
                // downloadFile passes its IOExceptions on undeclared, so Exception is caught.
                LogUtils.LOGE(TAG, "cannot load " + data + ": " + e);
            }
            if (bitmap != null && mImageCache != null) {
                mImageCache.addBitmapToCache(data, bitmap);
            }
        }
        return bitmap;
    }

    private byte[] readData(final String data) throws Exception {
        if (data.startsWith("http://") || data.startsWith("https://")) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            IOUtilities.downloadFile(data, 0, 0, out, null);
            return out.toByteArray();
        }
        final InputStream in = data.startsWith(ASSET_PREFIX)
                ? mContext.getAssets().open(data.substring(ASSET_PREFIX.length()))
                : data.startsWith("/") ? IOUtilities.openInput(data)
                : mContext.getContentResolver().openInputStream(Uri.parse(data));
        try {
            return IOUtilities.readStreamContent(in).toByteArray();
        } finally {
            IOUtilities.closeStream(in);
        }
    }

    /**
     * Decodes with the largest power-of-two reduction that keeps both sides at least as large
     * as the requested size.
     */
    private Bitmap decodeSampledBitmap(final byte[] bytes) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= mImageWidth
                && options.outHeight / (options.inSampleSize * 2) >= mImageHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * UI thread: shows a loaded bitmap, fading it in if so set.
     */
    void setImageBitmap(final ImageView imageView, final Bitmap bitmap) {
        if (mFadeInBitmap) {
            final TransitionDrawable drawable = new TransitionDrawable(new Drawable[] {
                    new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(mContext.getResources(), bitmap)});
            imageView.setImageDrawable(drawable);
            drawable.startTransition(FADE_IN_TIME);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }
}
