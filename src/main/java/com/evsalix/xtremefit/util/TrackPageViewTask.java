/*
 * Screen counterpart of TrackEventTask. After the same GoogleAnalytics check, it sets pageName as
 * the screen name on the tracker under key 1, sends a screen view hit and logs it; any exception
 * is logged as an error instead.
 */
package com.evsalix.xtremefit.util;

class TrackPageViewTask extends AsyncTask<Void, Void, Void> {
    final AnalyticsUtils analytics;
    final String pageName;

    TrackPageViewTask(final AnalyticsUtils analytics,
                   final String pageName) {
        this.analytics = analytics;
        this.pageName = pageName;
    }

    @Override
    protected Void doInBackground(final Void... params) {
        try {
            if (com.google.android.gms.analytics.GoogleAnalytics.getInstance(analytics.sAppContext.get()) == null) {
                return null;
            }
            final com.google.android.gms.analytics.Tracker gaTracker =
                    AnalyticsUtils.sTrackers
                    .get(1);
            if (gaTracker != null) {
                // The screen name must be set on the tracker before sending, because the
                // ScreenViewBuilder hit carries no name of its own; the name stays on the tracker
                // for later hits.
                gaTracker.setScreenName(pageName);
                gaTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder()
                        .build()
                );
            }
            LogUtils.LOGD("AnalyticsUtils", "Analytics trackPageView: " + pageName);
        } catch (Exception e) {
            // Prevents the app from crashing on an analytics issue.
            LogUtils.LOGE("AnalyticsUtils", "Analytics trackPageView error: " + pageName);
        }
        return null;
    }
}
