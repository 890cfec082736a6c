package com.evsalix.xtremefit.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

/**
 * Helpers for features that exist only on Lollipop (API 21) and later.
 */
public class LUtils {
    protected final Activity mActivity;

    private LUtils(final Activity activity) {
        mActivity = activity;
    }

    public static LUtils getInstance(final Activity activity) {
        return new LUtils(activity);
    }

    public static boolean hasL() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Colors the status bar of the activity's window. Does nothing before Lollipop.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setStatusBarColor(final int color) {
        if (!hasL()) {
            return;
        }
        mActivity.getWindow().setStatusBarColor(color);
    }
}
