/*
 * Runs background reminders and workout alerts by handling start intents in handleCommand, which
 * dispatches on the intent action and, for ACTION_COMMAND, on a command id. Reminder and
 * motivation alarms are set through AlarmManager with pending intents aimed back at this service
 * with ACTION_ALARM, so each firing re-enters handleCommand and can re-arm the next reminder.
 * Timed events are posted as messages to mHandler, and state is reported to the app through local
 * ACTION_STATUS broadcasts. mState, the pending flags and mServiceStartId are shared between the
 * command handlers and decide when the service stops itself.
 */
package com.evsalix.xtremefit;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.evsalix.xtremefit.util.LogUtils;
import com.evsalix.xtremefit.util.StringUtils;
import com.evsalix.xtremefit.util.ToastUtils;
import com.evsalix.xtremefit.util.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ApplicationService extends ServiceBase {
	// Debug log tag.
    private static final String LOG_TAG = "ApplicationService";
    
    // Internal alarm events
  	public static final int ALARM_EVENT_MOTIVATION 	= 0x0A;
	/**
	 * Reminders are scheduled with ALARM_EVENT_CODE and dispatched on ALARM_EVENT_REMINDER; both
	 * are 0, so they share one PendingIntent request code and a fired reminder lands in the
	 * reminder case.
	 */
	public static final int ALARM_EVENT_REMINDER	= 0;
	public static final int ALARM_EVENT_CODE	= 0;
	
	// Application Commands
	public static final String ACTION_COMMAND = "com.evsalix.xtremefit.appservice.action.COMMAND";
	public static final String ACTION_STATUS = "com.evsalix.xtremefit.appservice.action.STATUS";
	
    public static final String ACTION_BACKUP = "com.evsalix.xtremefit.appservice.action.BACKUP";
    public static final String ACTION_UPDATER = "com.evsalix.xtremefit.appservice.action.UPDATER";
	// Application Command Events
	public static final String ACTION_STOP = "com.evsalix.xtremefit.appservice.action.STOP";
    public static final String ACTION_ALARM = "com.evsalix.xtremefit.appservice.action.ALARM";
	// Application Command Properties
	public static final String EXTRA_COMMAND = "command";
	public static final String EXTRA_STATUS = "status";
	public static final String EXTRA_DATA = "data";
	public static final String EXTRA_CODE = "code";
	
	// Application service state
	static final int EVENT_IDLE = 0x00;
	public static final int EVENT_INITIALIZED = 0x01;
	public static final int EVENT_STARTED = 0x02;
	public static final int EVENT_STOPPED = 0x05;
	public static final int EVENT_MOTIVATE = 0x09;
	public static final int EVENT_ALERT = 0x0A;
	public static final int EVENT_ALARM = 0x06;
    public static final int EVENT_BACKUP_PENDING = 0x80;
	public static final int EVENT_SHUTDOWN = 0x7F;
	/**
	 * Read by handleCommand and configureAlarm; EVENT_IDLE here means the service may stop once no
	 * alarm is pending.
	 */
	int mState = EVENT_IDLE; 
	
	// Script timeout values
	static final int SHUTDOWN_TIMEOUT = 1000;
	/**
	 * 15 minutes in milliseconds (900000); handleCommand divides by 1000 to get 900 seconds for
	 * the Calendar offset.
	 */
	private static final int ALERT_TIMEOUT = 15 * 60000;
    static final int MOTIVATE_TIMEOUT = 15 * 60000;
    // Field separator in reminder settings (hours, days).
	private static final String SEPARATOR = ",";
    // Notifications types
    private static final int DEFAULTS_NOTIFICATION = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
	
	// Service synchronization lock
    Object mLock = new Object();
    // Application alarm state
	boolean mPendingAlarm = false;
    boolean mPendingBackup = false;
    boolean mPendingUpdate = false;
	
	// Application Work Queue
	@SuppressLint("HandlerLeak")
    Handler mHandler = new ApplicationServiceHandler(this);
    
	Runnable mBackupTask = new BackupCompleteTask(this);
	Runnable mUpdaterTask = new ManifestUpdateTask(this);
    
	// Intent service startup id
	int mServiceStartId = -1;
	
	Collection<String> mDayRange = new ArrayList<String>();
	Collection<String> mTimeRange = new ArrayList<String>();
	
	// Reminder at indexed time period
	final int[] mHourPeriod = { -1, 0, 4, 3, 2, 1 };
	// Monitored hour range
	final int[][] mHourRange = { { 0, 4 }, { 4, 8 }, { 8, 10 }, { 10, 12 }, { 12, 16 }, { 16, 18 }, { 18, 20 }, { 20, 22 }, { 22, 24 } };
    
    @Override
	public IBinder onBind(Intent intent) {
		return null;
	}
    
    @Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		releaseService();
		// Drops queued events and tasks so no handler work runs after the service is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	void cancelAlarm(int eventCode) {
        LogUtils.LOGD(LOG_TAG, "Cancel Alarm - Event:" + eventCode);
    	AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
    	
    	if (null != am) {
        	try {
                Intent commandIntent = new Intent(this, ApplicationService.class);
                commandIntent.setAction(ACTION_ALARM);
                
                // Cancelling matches on component, action and request code but not extras, so this
                // finds the alarm scheduleAlarm set for the same code even though it has no
                // EXTRA_DATA.
                PendingIntent serviceIntent = PendingIntent.getService(this, eventCode, commandIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                am.cancel(serviceIntent);
			} catch (Exception e) {
                LogUtils.LOGW(LOG_TAG, "Failed to cancel alarm:" + eventCode);
			}
    	}		    		
	}	
	
	/**
	 * Re-reads the reminder preferences and re-arms or cancels the reminder alarm; mPendingAlarm
	 * is cleared first so only a successful scheduleAlarm call during this run sets it again.
	 */
	void configureAlarm() {
		mPendingAlarm = false;
		boolean alarmSet = false;
		
		final Calendar tc = Calendar.getInstance(Locale.ENGLISH);
		
        final SharedPreferences prefs = getSharedPreferences("Prefs", MODE_PRIVATE);	
        // Day numbers 0–6 match scheduleAlarm's DAY_OF_WEEK - 1, so 0 is Sunday and 6 is Saturday.
        String selectedDays = prefs.getString("reminder_days", "0,1,2,3,4,5,6");
        String selectedHours = prefs.getString("reminder_hours", "2,3,4,5,6");
        
        List<Integer> days = StringUtils.toInt(StringUtils.split(selectedDays, SEPARATOR));
        
        Collections.sort(days);
        List<Integer> hours = StringUtils.toInt(StringUtils.split(selectedHours, SEPARATOR));
        Collections.sort(hours);
        
        String period = prefs.getString("reminder", "0");
        if (!period.equals("0")) {
        	Integer repeat = Integer.valueOf(period);
    		// Any index past the table end falls back to 0, which makes scheduleAlarm try only the
    		// stored time of day.
    		Integer hour = repeat < mHourPeriod.length ? Math.max(0, mHourPeriod[repeat]) : 0;  
        	
            // Get the new session main time.
            long sessionTimeMS = prefs.getLong("reminder_timeset", 0);
            // A stored time of 0 means no reminder time was set, so nothing is scheduled and
            // alarmSet stays false.
            if (sessionTimeMS != 0) {
            	tc.setTimeInMillis(sessionTimeMS);
            	tc.set(Calendar.SECOND, 0);
            	// Set main alarm.
            	scheduleAlarm(tc.getTimeInMillis(), hour, days, hours, ALARM_EVENT_CODE);
            	alarmSet = true;
            }
    	} else {
    		cancelAlarm(ALARM_EVENT_REMINDER);
    	}
        
        // A reminder time exists but no alarm was registered, either because no slot in the next
        // eight days fits the chosen days and hours or because AlarmManager failed.
        if (alarmSet && !mPendingAlarm) {
            ToastUtils.showImageToast(this, R.string.event_reminder_schedule_fail, null, true);
        }
        
        // Release service if no alarms
    	if (mState == EVENT_IDLE && !mPendingAlarm) {
    		synchronized (mLock)
    		{    			
    			// The start id limits stopping to the most recent start request, so a newer
    			// command that arrived meanwhile keeps the service running.
    			stopSelf(mServiceStartId);
    		}
    	}		
	}
	
	@Override
    public void handleCommand(Intent intent, int startId) {
		// Saved before any checks so configureAlarm can stop the service against the latest start
		// id even for ignored intents.
		mServiceStartId = startId;
        
        if (intent == null) {
            return;
        }
        
        final String action = intent.getAction();
        
        if (TextUtils.isEmpty(action)) {
        	return;
        }
        
        if (action.equals(ACTION_COMMAND)) {
        	int commandId = intent.getIntExtra(EXTRA_COMMAND, EVENT_IDLE);
        	try {
        		switch (commandId) {
					case EVENT_STOPPED:
						signalEvent(EVENT_STOPPED, 0, true);
						break;
					case EVENT_STARTED:
						// The first start arms both a motivation alarm and a delayed EVENT_ALERT
						// message, each 15 minutes ahead; a repeated start leaves both untouched.
						if (mState != EVENT_STARTED) {
							Calendar tc;									
							tc = Calendar.getInstance(Locale.ENGLISH);
							tc.add(Calendar.SECOND, ALERT_TIMEOUT/1000);
							scheduleMotivationAlarm(tc.getTimeInMillis());
							signalEvent(EVENT_ALERT, ALERT_TIMEOUT, true);
						}
						
						// Sent after signalEvent because signalEvent clears pending EVENT_STARTED
						// messages and would drop it if sent before.
						mHandler.sendEmptyMessage(EVENT_STARTED);
						break;
					case EVENT_ALARM:
						configureAlarm();
						break;
				}
			} catch (Exception e) {
	            LogUtils.LOGW(LOG_TAG, "Failed to stop AppService" + e.getMessage());
			}        	
        } else if (action.equals(ACTION_STOP)) {
        	// Process pending scripts first.
        	if (!hasPendingMessages()) {
        		// Stopping waits while a motivate or alert event is still queued.
        		signalEvent(EVENT_STOPPED, 0, true);
        	}
        } else if (action.equals(ACTION_ALARM)) {
            LogUtils.LOGD(LOG_TAG, "Event Alarm - ACTION_ALARM");
            int eventCode = intent.getIntExtra(EXTRA_DATA, 0);
            switch (eventCode) {
			case ALARM_EVENT_MOTIVATION:
				signalEvent(EVENT_ALERT, 0, true);
				break;
			// After the notification the next reminder is chained by recomputing it from the
			// preferences.
			case ALARM_EVENT_REMINDER:
        		notifyEventComplete(R.string.text_event_reminder, DEFAULTS_NOTIFICATION);
        		// Reminder.
                configureAlarm();
				break;
			default:
				break;
			}
        } else if (action.equals(ACTION_STATUS)) {
        	if (mState == EVENT_IDLE) {
        		// The idle state is reported to listeners as EVENT_STOPPED.
        		notifyEvent(EVENT_STOPPED, 0);
        	} else {
        		notifyEvent(mState, 0);
        	}
        } else if (action.equals(ACTION_BACKUP)) {
        	// Prepare for backup.
            mPendingBackup = true;
        	mHandler.post(mBackupTask);
        } else if (action.equals(ACTION_UPDATER)) {
            updateApplicationManifest();
        }
    }
	
	boolean hasPendingMessages() {
		return (mHandler.hasMessages(EVENT_MOTIVATE) || 
                mHandler.hasMessages(EVENT_ALERT));
	}  
	
	/**
	 * Returns true when hour falls in any selected window; indexes past the last window are
	 * skipped rather than failing. For hour 13 and list [4], window {12, 16} matches.
	 */
	boolean inHourRange(int hour, List<Integer> hourList) {
		for (final Integer h : hourList) {
			if (h >= mHourRange.length) {
				continue;
			}
			final int[] tr = mHourRange[h];
			if (hour >= tr[0] && hour < tr[1]) {
				return true;
			}
		}
		return false;
	}
	
	void launchActivity() {
        try {
            // Launch Xtreme main activity
            Intent i = new Intent(this, XtremeActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                       Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        } catch (Exception e) {
            LogUtils.LOGE(LOG_TAG, "Failed to start activity:" + e.getMessage());
        }		
	}
	void notifyEvent(int eventId, int eventCode) {
		// Raise application event.
		final Intent ai = new Intent(ACTION_STATUS);
    	ai.putExtra(EXTRA_STATUS, eventId);
    	ai.putExtra(EXTRA_CODE, eventCode);
    	LocalBroadcastManager.getInstance(this).sendBroadcast(ai);
	}
	void notifyEventComplete(int eventResourceId, int eventCode) {
        UIUtils.showNotification(this, R.drawable.ic_stat_xtreme,
        		eventResourceId, eventCode, mNotificationManager, XtremeActivity.class);
	}
	
    /**
     * Takes the time of day from timeMS, moves it onto today's date, then searches forward day by
     * day up to eight days (offsets 0 to 7) for a future time whose weekday is in days and whose
     * hour lies in a selected window.
     */
    void scheduleAlarm(long timeMS, int period, List<Integer> days, List<Integer> hours, int alarmCode) {
		LogUtils.LOGD(LOG_TAG, "Setup Alarm - Event:" + alarmCode);
		
		boolean alarmFound = false;
		final Calendar now = Calendar.getInstance(Locale.ENGLISH);
		final Calendar alarm = (Calendar) now.clone();
		
		alarm.setTimeInMillis(timeMS);
		// Set to today date but same scheduled hour/time.
		alarm.set(Calendar.YEAR, now.get(Calendar.YEAR));
		alarm.set(Calendar.MONTH, now.get(Calendar.MONTH));
		alarm.set(Calendar.DATE, now.get(Calendar.DATE));
		
		if (!days.isEmpty() && !hours.isEmpty()) {
			int dayOffset = 0;
			// Scheduled hour of the day to start each day's search from.
			final int hourOfDay = alarm.get(Calendar.HOUR_OF_DAY);
			
			while (dayOffset <= 7 && !alarmFound) {
				// With period > 0 the hour steps from the stored hour to 23, keeping minutes; e.g.
				// stored 9:30, period 4, now Monday 12:00 tries 9:30 (past), then 13:30, which is
				// taken if Monday and window 12–16 are selected.
				for (int h = hourOfDay; h <= 23; h += period) {
					// Set alarm for a different hour.
					if (period > 0) {
						alarm.set(Calendar.HOUR_OF_DAY, h);
					}
					// Look for today alarm that is in the future.
					if (alarm.compareTo(now) > 0) {
						final int dayOfWeek = alarm.get(Calendar.DAY_OF_WEEK) - 1;
						final int eventHour = alarm.get(Calendar.HOUR_OF_DAY);
					    // Any alarm to be scheduled for today.
		                if (days.contains(dayOfWeek) && inHourRange(eventHour, hours)) {
		    				alarmFound = true;
		                    break;
		                }
	                }
					// No timed repeating alarm
					if (period <= 0) {
						// Period 0 means only the stored time itself is tried each day, so the
						// hour loop runs once.
						break;
					}
				}
				
				if (alarmFound) {
					break;
				}
				// Set alarm to start date.
				alarm.set(Calendar.HOUR_OF_DAY, hourOfDay);
				// Start scheduling for the next day.
				alarm.add(Calendar.DAY_OF_MONTH, 1);
				dayOffset++;
			}
			// Get alarm status to report.
            	final String alarmStatus = DateUtils.formatDateTime(this, alarm.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            if (alarmFound) {
                LogUtils.LOGD(LOG_TAG, "Alarm Schedule set: " + alarmStatus);
                // Get the AlarmManager service
                final AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                if (null != am) {	
                	try {
                        final Intent commandIntent = new Intent(this, ApplicationService.class);
                        commandIntent.setAction(ACTION_ALARM);
                        commandIntent.putExtra(EXTRA_DATA, alarmCode);
                        
                        // FLAG_CANCEL_CURRENT replaces any earlier alarm with the same request
                        // code, so each alarm code has at most one pending alarm.
                        final PendingIntent serviceIntent = PendingIntent.getService(this, alarmCode,
                        		commandIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_ONE_SHOT);
                		// RTC uses wall-clock time and does not wake a sleeping device; the alarm
                		// is delivered when it next wakes.
                		am.set(AlarmManager.RTC, alarm.getTimeInMillis(), serviceIntent);
                        // Set only after AlarmManager accepted the alarm, which is what
                        // configureAlarm checks to decide on the failure toast and on stopping.
                        mPendingAlarm = true;
					} catch (Exception e) {
                        LogUtils.LOGW(LOG_TAG, "Failed to schedule alarm:" + alarmCode);
					}
                }
            }
		}
		
		if (!alarmFound) {
			final String todayDate = DateUtils.formatDateTime(this, alarm.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            LogUtils.LOGD(LOG_TAG, "Could not set alarm for today:" + todayDate);
		}
	}
	
    void scheduleMotivationAlarm(long timeMS) {
    	// Period 0 with all seven days and all nine windows, which together cover 0–24, so the
    	// first future occurrence of the given time qualifies.
    	scheduleAlarm(timeMS, 0, Arrays.asList(0, 1, 2, 3, 4, 5, 6), Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8), ALARM_EVENT_MOTIVATION);	
    }
    
    /**
     * Queues eventId on mHandler, delayed by timeout milliseconds when positive; cleanPending
     * first removes queued started, stopped, motivate and alert messages so only the new event
     * stays pending.
     */
    void signalEvent(int eventId, int timeout, boolean cleanPending) {
        LogUtils.LOGD(LOG_TAG, "Setting Alarm - State:" + mState);
        if (cleanPending) {
        	// Clean up pending alarms.
	    	mHandler.removeMessages(EVENT_STARTED);
	        mHandler.removeMessages(EVENT_STOPPED);
	        mHandler.removeMessages(EVENT_MOTIVATE);
            mHandler.removeMessages(EVENT_ALERT);
        }
        // Set up alarm.
        if (timeout > 0) {
        	mHandler.sendEmptyMessageDelayed(eventId, timeout);
        } else {
        	mHandler.sendEmptyMessage(eventId);
        }
    }
    
    void updateApplicationManifest() {
        // Make sure there is not another update request in progress!
        if (mPendingUpdate || XtremeApplication.getInstance().getApplicationFlags(XtremeApplication.FLAG_SYSTEM_UPGRADE)) {
            return;
        }   	
    	// Check for automatic common updates.
        if (XtremeApplication.getInstance().getSubscribeTimeRemaining() > 0) {
            try {
                // Update pending flag
                mPendingUpdate = true;
                // Start the request on a separate thread.
				new Thread(mUpdaterTask).start();
			} catch (final Exception e) {
				// Restore update pending flag
				mPendingUpdate = false;
			}
        } else {
            // remove invalid manifest.
            AppStorage.removeLibraryConfig(this);
        }
    }
    
	void releaseService() {
		stopSelf();
	}
}
