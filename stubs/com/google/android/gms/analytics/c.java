/*
 * STAND-IN for Google Analytics (com.google.android.gms.analytics.GoogleAnalytics), which cannot be
 * had here: the app calls it under the obfuscated name "c". It sends nothing anywhere.
 *   a(Context)  ~ GoogleAnalytics.getInstance(Context); null for a null context
 *   a(int)      ~ newTracker(int configResId); the config is not read
 *   b(Activity) ~ reportActivityStart(Activity); does nothing
 *   d(Activity) ~ reportActivityStop(Activity); does nothing
 * The hits the trackers are sent are kept in s.HITS.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class c {
    private static c sInstance;

    public static synchronized c a(Context context) {
        if (context == null) {
            return null;
        }
        if (sInstance == null) {
            sInstance = new c();
        }
        return sInstance;
    }

    public s a(int configResId) {
        return new s();
    }

    public void b(Activity activity) {
    }

    public void d(Activity activity) {
    }
}
