/*
 * Updates the application manifest, then clears the service's pending-update flag. If no messages
 * are queued, it signals EVENT_STOPPED so shutdown can proceed.
 */
package com.evsalix.xtremefit;

class ManifestUpdateTask implements Runnable {

    final ApplicationService service;

    ManifestUpdateTask(ApplicationService service) {
        this.service = service;
    }

    @Override
    public void run() {
        XtremeApplication.getInstance().updateApplicationManifest();
        service.mPendingUpdate = false;
        if (!service.hasPendingMessages()) {
            service.signalEvent(ApplicationService.EVENT_STOPPED, 0, true);
        }
    }

}
