package com.evsalix.xtremefit;

import android.app.Notification;
import android.os.Handler;
import android.os.Message;

import com.evsalix.xtremefit.util.LogUtils;

/**
 * Runs the service's event loop; msg.what codes match the events named in the log lines.
 */
class ApplicationServiceHandler extends Handler {

    final ApplicationService service;

    ApplicationServiceHandler(ApplicationService service) {
        super();
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                break;

            // Starts a repeating 900000 ms (15 minute) timer through message 9.
            case 2:
                LogUtils.LOGD("ApplicationService", "AlertService - EVENT_STARTED");
                service.mState = 2;
                service.notifyEvent(msg.what, 0);
                this.sendEmptyMessageDelayed(9, 900000);
                break;

            // Reschedules itself, so this fires every 15 minutes until message 10 removes it.
            case 9:
                LogUtils.LOGD("ApplicationService", "AlertService - EVENT_MOTIVATE");
                this.removeMessages(5);
                this.sendEmptyMessageDelayed(9, 900000);
                break;

            // Clears any pending stop, alert and repeat messages before notifying, so none of them
            // fire after the alert.
            case 10:
                LogUtils.LOGD("ApplicationService", "AlertService - EVENT_ALERT");
                service.mState = 10;
                this.removeMessages(5);
                this.removeMessages(10);
                this.removeMessages(9);
                service.notifyEvent(msg.what, 0);
                service.notifyEventComplete(R.string.alert_time_message, Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                break;

            // Shutdown is deferred by one second through message 127 rather than done here.
            case 5:
                LogUtils.LOGD("ApplicationService", "AlertService - EVENT_STOPPED");
                service.mState = 5;
                service.cancelAlarm(10);
                this.sendEmptyMessageDelayed(127, 1000);
                break;

            // shutdown: stop the service once nothing is pending, else retry later
            case 127:
                this.removeMessages(5);
                service.mState = 0;
                // A pending start message cancels the shutdown; nothing is rescheduled in that
                // case.
                if (!this.hasMessages(2)) {
                    service.notifyEvent(5, 0);
                    if (!service.mPendingBackup && !service.mPendingUpdate) {
                        LogUtils.LOGD("ApplicationService", "AlertService - EVENT_SHUTDOWN");
                        // stopSelf runs under mLock with the last recorded start id.
                        synchronized (service.mLock) {
                            service.stopSelf(service.mServiceStartId);
                        }
                    }
                    else {
                        // Polls every second until both the backup and the manifest update have
                        // finished.
                        this.sendEmptyMessageDelayed(127, 1000);
                    }
                }
                break;

            default:
                super.handleMessage(msg);
        }
    }
    
}
