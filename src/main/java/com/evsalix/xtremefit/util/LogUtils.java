/*
 * Gives the package one place to log through: ImageCache and ImageFetcher call LOGE with their TAG
 * constant and a message built from the failing exception.
 */
package com.evsalix.xtremefit.util;

import android.util.Log;

/**
 * Static logging helpers. Each method writes to {@link Log} at its level.
 */
public class LogUtils {

    /**
     * Private, so this class of static methods is never instantiated.
     */
    private LogUtils() {
    }

    public static void LOGD(final String tag, final String message) {
        Log.d(tag, message);
    }

    public static void LOGV(final String tag, final String message) {
        Log.v(tag, message);
    }

    public static void LOGW(final String tag, final String message) {
        Log.w(tag, message);
    }

    public static void LOGE(final String tag, final String message) {
        Log.e(tag, message);
    }

    /**
     * Passing the Throwable lets Log append its stack trace, which the two-argument LOGE leaves
     * out.
     */
    public static void LOGE(final String tag, final String message, final Throwable cause) {
        Log.e(tag, message, cause);
    }
}
