package com.evsalix.xtremefit.util;

import android.app.Activity;
import android.content.Context;

import com.evsalix.xtremefit.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends page views and events to Google Analytics off the UI thread, through TrackPageViewTask and
 * TrackEventTask. One instance serves the whole application; it is made by the first
 * getInstance call that has a context. Before that, getInstance(null) hands out a
 * LoggingAnalytics that only logs. After setOptOut(true) nothing more is sent.
 */
public class AnalyticsUtils {
	/** The application context the tasks give to Google Analytics. */
	static WeakReference<Context> sAppContext;
	/** The trackers by id; 1 is the application's tracker, configured by R.xml.global_tracker. */
	static final Map<Integer, com.google.android.gms.analytics.Tracker> sTrackers =
			new HashMap<Integer, com.google.android.gms.analytics.Tracker>();

	private static AnalyticsUtils sInstance;

	private boolean mOptOut;

	public static synchronized AnalyticsUtils getInstance(final Context context) {
		if (sInstance == null) {
			if (context == null) {
				// Nothing to start Google Analytics with: only log, and leave the singleton for
				// the first caller with a context.
				return new LoggingAnalytics(null);
			}
			sInstance = new AnalyticsUtils(context);
		}
		return sInstance;
	}

	/**
	 * A null context (LoggingAnalytics before any context is known) leaves the shared context and
	 * trackers untouched.
	 */
	AnalyticsUtils(final Context context) {
		if (context == null) {
			return;
		}
		final Context appContext = context.getApplicationContext();
		sAppContext = new WeakReference<Context>(appContext);
		sTrackers.put(1, com.google.android.gms.analytics.GoogleAnalytics.getInstance(appContext).newTracker(R.xml.global_tracker));
	}

	public void trackPageView(final String pageName) {
		if (mOptOut) {
			return;
		}
		new TrackPageViewTask(this, pageName).execute();
	}

	public void trackEvent(final String category,
						   final String action,
						   final String label,
						   final long value) {
		if (mOptOut) {
			return;
		}
		new TrackEventTask(this, category, action, label, value).execute();
	}

	public void activityStart(final Activity activity) {
		if (mOptOut) {
			return;
		}
		com.google.android.gms.analytics.GoogleAnalytics.getInstance(activity).reportActivityStart(activity);
	}

	public void activityStop(final Activity activity) {
		if (mOptOut) {
			return;
		}
		com.google.android.gms.analytics.GoogleAnalytics.getInstance(activity).reportActivityStop(activity);
	}

	/** true stops all tracking from now on; false lets it resume. */
	public void setOptOut(final boolean disabled) {
		mOptOut = disabled;
	}
}
