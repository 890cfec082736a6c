/*
 * Applies downloader events to DownloaderActivity using integer codes. 1 reads and shows the
 * library config, 2 and 3 report progress, and 4 resets the activity after a download ends. 10
 * reports a failed update both in a dialog and as a local broadcast, and 100 shows a fatal-error
 * dialog. The handler sets the activity's mIsDownloading flag, progress control state and
 * mDownloader reference as these events arrive.
 */
package com.evsalix.xtremefit;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.evsalix.xtremefit.util.UIUtils;

class DownloaderHandler extends Handler {

    final DownloaderActivity activity;

    DownloaderHandler(DownloaderActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // show library config
            case 1:
            	XtremeConfig configInfo = AppStorage.readLibraryConfig(activity, null);
                activity.showLibraryConfig(configInfo);
                break;

            // progress update, arg1 holds the status
            case 2:
                int status = msg.arg1;
                // Statuses 0 and 1 switch the progress UI on. Every status is then shown against a
                // maximum of 100.
                if ((status == 0) || (status == 1)) {
                    activity.mIsDownloading = true;
                    activity.showProgressStatus(true);
                }
                activity.updateProgressStatus(status, 100);
                break;

            // indeterminate progress
            case 3:
                activity.mIsDownloading = true;
                activity.showProgressStatus(true);
                // The indeterminate mode set here is cleared only by the finish event.
                activity.mCtlProgress.setIndeterminate(true);
                break;

            // download finished
            case 4:
                // Queued progress messages are removed first. Otherwise a late status 0 or 1
                // update would turn the progress UI back on after the finish.
                this.removeMessages(2);
                activity.mIsDownloading = false;
                activity.mDownloader = null;
                activity.mCtlProgress.setIndeterminate(false);
                activity.showProgressStatus(false);
                break;

            // update failed
            case 10:
                UIUtils.showViewDialog(activity, R.string.title_update, R.string.message_update_failed, null,
                        R.string.action_close, null, 0, null);
                LocalBroadcastManager localManager = LocalBroadcastManager.getInstance(activity);
                if (localManager != null) {
                    Intent resultIntent = new Intent("com.evsalix.xtremefit.update");
                    // Receivers of the update action get reason 3 for this failure.
                    resultIntent.putExtra("reason", 3);
                    localManager.sendBroadcast(resultIntent);
                }
                break;

            // fatal error
            case 100:
                UIUtils.showViewDialog(activity, R.string.title_error_dialog, R.string.message_error_fatal, null,
                        R.string.action_close, null, 0, null);
                break;

            default:
                break;
        }
    }

}
