package com.evsalix.xtremefit;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;

/**
 * Base for the application's started services. Every start request is handed to handleCommand
 * with its start id, so the subclass can stop itself with stopSelf(startId).
 */
public abstract class ServiceBase extends Service {

	// Used by subclasses to post their notifications.
	NotificationManager mNotificationManager;

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleCommand(intent, startId);
		// Alarms restart the service when needed, so it is not recreated after being killed.
		return START_NOT_STICKY;
	}

	public abstract void handleCommand(Intent intent, int startId);
}
