package com.evsalix.xtremefit.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

/**
 * A BitmapDrawable that keeps a weak reference to the {@link BitmapWorkerTask}
 * associated with it.
 */
class RecyclingBitmapDrawable extends BitmapDrawable {
    private final WeakReference<BitmapWorkerTask> callbackRef;

    public RecyclingBitmapDrawable(final Resources res, final Bitmap bitmap, final BitmapWorkerTask callback) {
        super(res, bitmap);
        // A weak reference, so the drawable does not keep its task alive. getCallback returns null
        // once the task has been collected.
        callbackRef = new WeakReference<BitmapWorkerTask>(callback);
    }

    /**
     * @return the {@link BitmapWorkerTask} contained within this wrapper
     */
    public BitmapWorkerTask getCallback() {
        return callbackRef.get();

    }
}
