package com.evsalix.xtremefit.util;

import android.content.Context;

/**
 * Sends one event on a background thread. Any Exception is logged and not rethrown, so tracking
 * failures never reach the caller.
 */
class TrackEventTask extends AsyncTask<Void, Void, Void> {
    final AnalyticsUtils analytics;
    final String category;
    final String action;
    final String label;
    final long value;

    TrackEventTask(final AnalyticsUtils analytics,
                   final String category,
                   final String action,
                   final String label,
                   final long value) {
        this.analytics = analytics;
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
    }

    @Override
    protected Void doInBackground(final Void... params) {
        try {
            // Nothing is sent or logged when this check on the application context returns null.
            if (com.google.android.gms.analytics.c.a((Context) analytics.sAppContext.get()) == null) {
                return null;
            }
            final com.google.android.gms.analytics.s gaTracker =
                    (com.google.android.gms.analytics.s) AnalyticsUtils.mTrackers
                    .get(1);
            // Without a tracker nothing is sent, but the debug line below is still logged.
            if (gaTracker != null) {
                gaTracker.a(new com.google.android.gms.analytics.h()
                        .a(category)
                        .b(action)
                        .c(label)
                        .a()
                );
            }
            LogUtils.LOGD("AnalyticsUtils", "Analytics trackEvent: " + category + " / " + action + " / " + label
                    + " / " + value);
        } catch (Exception e) {
            // Prevents the app from crashing on an analytics issue.
            LogUtils.LOGE("AnalyticsUtils", "Analytics trackEvent error: " + category + " / " + action + " / "
                    + label + " / " + value);
        }
        return null;
    }
}
