/*
 * Background task that sends one analytics event. It first checks that GoogleAnalytics can be
 * obtained for the stored application context. If AnalyticsUtils.sTrackers holds a tracker under
 * key 1, it sends category, action and label as an event hit, then logs all four fields. Any
 * exception is caught and logged as an error, so analytics problems never reach the caller.
 */
package com.evsalix.xtremefit.util;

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
            // A null application context makes getInstance throw; the catch below logs it.
            if (com.google.android.gms.analytics.GoogleAnalytics.getInstance(analytics.sAppContext.get()) == null) {
                // A null instance returns early, skipping both the hit and the debug log.
                return null;
            }
            // If no tracker is stored under key 1, sending is skipped but the debug line below
            // still runs.
            final com.google.android.gms.analytics.Tracker gaTracker =
                    AnalyticsUtils.sTrackers
                    .get(1);
            if (gaTracker != null) {
                // value is not passed to the builder; it appears only in the log lines.
                gaTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .build()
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
