/*
 * Analytics implementation that sends nothing: page views and events are only written to the debug
 * log under the "AnalyticsUtils" tag, and activity start, stop and opt-out calls do nothing.
 */
package com.evsalix.xtremefit.util;

import android.app.Activity;
import android.content.Context;

/**
 * Boilerplate implementation of {@link AnalyticsUtils} that just logs requests to track.
 */
final class LoggingAnalytics extends AnalyticsUtils {

	LoggingAnalytics(final Context appContext) {
		super(appContext);
	}

	@Override
	public void trackPageView(final String pageName) {
		LogUtils.LOGD("AnalyticsUtils", "Analytics trackPageView: " + pageName);
	}

	@Override
	public void trackEvent(final String category,
                           final String action,
                           final String label,
                           final long value) {
		// Joins the fields with " / ", for example "Analytics trackEvent: ui / tap / menu / 1".
		LogUtils.LOGD("AnalyticsUtils", "Analytics trackEvent: " + category + " / " + action + " / " + label
				+ " / " + value);
	}

	@Override
	public void activityStart(final Activity activity) {
	}

	@Override
	public void activityStop(final Activity activity) {
	}

	@Override
	public void setOptOut(final boolean disabled) {
	}
}
