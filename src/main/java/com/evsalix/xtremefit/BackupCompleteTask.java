/*
 * Runs after a backup finishes. It clears the service's pending-backup flag and, if no messages
 * are queued, signals EVENT_STOPPED so shutdown can proceed.
 */
package com.evsalix.xtremefit;

class BackupCompleteTask implements Runnable {

    final ApplicationService service;

    BackupCompleteTask(ApplicationService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.mPendingBackup = false;
        if (!service.hasPendingMessages()) {
            service.signalEvent(ApplicationService.EVENT_STOPPED, 0, true);
        }
    }

}
