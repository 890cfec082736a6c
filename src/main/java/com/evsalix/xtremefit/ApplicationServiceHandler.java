/*
 * Runs ApplicationService as a message-driven state machine. Each event sets the service's mState
 * and notifies listeners through the service. EVENT_STARTED begins a repeating EVENT_MOTIVATE.
 * EVENT_ALERT clears pending stop, alert and motivate messages and posts a completion notification
 * with sound and vibration. EVENT_STOPPED cancels the motivation alarm and schedules
 * EVENT_SHUTDOWN after SHUTDOWN_TIMEOUT. Shutdown stops the service only when no start is queued
 * and no backup or manifest update is pending.
 */
package com.evsalix.xtremefit;

import android.app.Notification;
import android.os.Handler;
import android.os.Message;

import com.evsalix.xtremefit.util.LogUtils;

class ApplicationServiceHandler extends Handler {

    final ApplicationService service;

    ApplicationServiceHandler(ApplicationService service) {
        super();
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case ApplicationService.EVENT_INITIALIZED:
                break;

            case ApplicationService.EVENT_STARTED:
                LogUtils.LOGD("ApplicationService", "AlertService - EVENT_STARTED");
                service.mState = ApplicationService.EVENT_STARTED;
                service.notifyEvent(msg.what, 0);
                // Starts the motivate loop, which reposts itself every MOTIVATE_TIMEOUT until
                // EVENT_ALERT removes it.
                this.sendEmptyMessageDelayed(ApplicationService.EVENT_MOTIVATE, ApplicationService.MOTIVATE_TIMEOUT);
                break;

            case ApplicationService.EVENT_MOTIVATE:
                LogUtils.LOGD("ApplicationService", "AlertService - EVENT_MOTIVATE");
                // Each motivate tick drops any queued EVENT_STOPPED, so a delayed stop posted
                // while the loop runs is discarded.
                this.removeMessages(ApplicationService.EVENT_STOPPED);
                this.sendEmptyMessageDelayed(ApplicationService.EVENT_MOTIVATE, ApplicationService.MOTIVATE_TIMEOUT);
                break;

            case ApplicationService.EVENT_ALERT:
                LogUtils.LOGD("ApplicationService", "AlertService - EVENT_ALERT");
                service.mState = ApplicationService.EVENT_ALERT;
                this.removeMessages(ApplicationService.EVENT_STOPPED);
                this.removeMessages(ApplicationService.EVENT_ALERT);
                this.removeMessages(ApplicationService.EVENT_MOTIVATE);
                service.notifyEvent(msg.what, 0);
                service.notifyEventComplete(R.string.alert_time_message, Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                break;

            case ApplicationService.EVENT_STOPPED:
                LogUtils.LOGD("ApplicationService", "AlertService - EVENT_STOPPED");
                service.mState = ApplicationService.EVENT_STOPPED;
                service.cancelAlarm(ApplicationService.ALARM_EVENT_MOTIVATION);
                this.sendEmptyMessageDelayed(ApplicationService.EVENT_SHUTDOWN, ApplicationService.SHUTDOWN_TIMEOUT);
                break;

            // shutdown: stop the service once nothing is pending, else retry later
            case ApplicationService.EVENT_SHUTDOWN:
                // Once shutdown runs, any still-queued stop is dropped, and mState is set to idle
                // whether or not the service actually stops.
                this.removeMessages(ApplicationService.EVENT_STOPPED);
                service.mState = ApplicationService.EVENT_IDLE;
                // If an EVENT_STARTED is already queued, shutdown is abandoned silently: no stop
                // notification is sent and that start runs next.
                if (!this.hasMessages(ApplicationService.EVENT_STARTED)) {
                    service.notifyEvent(ApplicationService.EVENT_STOPPED, 0);
                    if (!service.mPendingBackup && !service.mPendingUpdate) {
                        LogUtils.LOGD("ApplicationService", "AlertService - EVENT_SHUTDOWN");
                        synchronized (service.mLock) {
                            // Under the Service contract, stopSelf with a start id stops the
                            // service only if that id is the latest start request. It is called
                            // while holding the lock it shares with the service.
                            service.stopSelf(service.mServiceStartId);
                        }
                    }
                    else {
                        // A backup or manifest update is still running, so the shutdown is retried
                        // later. BackupCompleteTask and ManifestUpdateTask clear these flags when
                        // they finish.
                        this.sendEmptyMessageDelayed(ApplicationService.EVENT_SHUTDOWN, ApplicationService.SHUTDOWN_TIMEOUT);
                    }
                }
                break;

            default:
                super.handleMessage(msg);
        }
    }
    
}
