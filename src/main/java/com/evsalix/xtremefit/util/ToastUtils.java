package com.evsalix.xtremefit.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;
import android.widget.Toast;

import com.evsalix.xtremefit.Constants;

/**
 * Static helpers for showing toasts. The boolean of each method picks
 * {@link Toast#LENGTH_LONG} when true and {@link Toast#LENGTH_SHORT} when false.
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void showToast(final Context context, final int resId, final boolean longDuration) {
        Toast.makeText(context, resId, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the message only in debug builds ({@link Constants#DEBUG}).
     */
    public static void showDebugToast(final Context context, final CharSequence message,
                                      final boolean longDuration) {
        if (Constants.DEBUG) {
            Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Like {@link #showToast}, with the image drawn left of the text. A null image gives a plain
     * toast.
     */
    public static void showImageToast(final Context context, final int resId, final Drawable image,
                                      final boolean longDuration) {
        final int duration = longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        if (image == null) {
            Toast.makeText(context, resId, duration).show();
            return;
        }
        final TextView view = new TextView(context);
        view.setText(resId);
        view.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null);
        final Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        toast.show();
    }
}
