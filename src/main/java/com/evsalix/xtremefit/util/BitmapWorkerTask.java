package com.evsalix.xtremefit.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Loads the bitmap of one source string for one ImageView. While it runs, the view shows a
 * {@link RecyclingBitmapDrawable} (the placeholder) that points back to this task, so a view
 * reused for other data can tell that its old task is stale. That drawable's getCallback()
 * returns this task, so the task passes the drawable's redraw calls on to the view.
 */
class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> implements Drawable.Callback {
    final String mData;
    private final ImageFetcher mFetcher;
    private final WeakReference<ImageView> mImageViewRef;

    BitmapWorkerTask(final ImageFetcher fetcher, final String data, final ImageView imageView) {
        mFetcher = fetcher;
        mData = data;
        mImageViewRef = new WeakReference<ImageView>(imageView);
    }

    /**
     * @return the task loading into imageView, or null
     */
    static BitmapWorkerTask getTask(final ImageView imageView) {
        final Drawable drawable = imageView.getDrawable();
        return drawable instanceof RecyclingBitmapDrawable
                ? ((RecyclingBitmapDrawable) drawable).getCallback() : null;
    }

    /**
     * Cancels the task loading other data into imageView.
     *
     * @return false if data is already being loaded into imageView
     */
    static boolean cancelPotentialWork(final String data, final ImageView imageView) {
        final BitmapWorkerTask task = getTask(imageView);
        if (task != null) {
            if (data.equals(task.mData)) {
                return false;
            }
            task.cancel(true);
        }
        return true;
    }

    /**
     * @return the view, as long as it still waits for this task
     */
    private ImageView getAttachedImageView() {
        final ImageView imageView = mImageViewRef.get();
        return imageView != null && getTask(imageView) == this ? imageView : null;
    }

    @Override
    protected Bitmap doInBackground(final Void... params) {
        return mFetcher.fetchBitmap(mData);
    }

    @Override
    protected void onPostExecute(final Bitmap bitmap) {
        final ImageView imageView = getAttachedImageView();
        if (bitmap != null && imageView != null) {
            mFetcher.setImageBitmap(imageView, bitmap);
        }
    }

    @Override
    public void invalidateDrawable(final Drawable who) {
        final ImageView imageView = mImageViewRef.get();
        if (imageView != null) {
            imageView.invalidateDrawable(who);
        }
    }

    @Override
    public void scheduleDrawable(final Drawable who, final Runnable what, final long when) {
        final ImageView imageView = mImageViewRef.get();
        if (imageView != null) {
            imageView.scheduleDrawable(who, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(final Drawable who, final Runnable what) {
        final ImageView imageView = mImageViewRef.get();
        if (imageView != null) {
            imageView.unscheduleDrawable(who, what);
        }
    }
}
