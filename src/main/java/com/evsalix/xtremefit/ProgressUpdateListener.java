/*
 * Turns download progress callbacks into status-2 messages for the downloader fragment's activity.
 */
package com.evsalix.xtremefit;

import com.evsalix.xtremefit.util.IOUtilities.OnProgressStatus;

class ProgressUpdateListener implements OnProgressStatus {

    final DownloaderActivity.DownloaderFragment fragment;

    ProgressUpdateListener(DownloaderActivity.DownloaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onUpdate(String status, long position, long length) {
        // While the stored position is still 0, a status of 0 is sent first; the handler then
        // shows the progress UI.
        if (fragment.mPosition == 0) {
            fragment.notifyActivity(2, 0, null);
        }
        fragment.mPosition = position;
        fragment.mLength = length;
        if (fragment.canRun() && (length != 0)) {
            // Adding 1 to both values keeps the end at 100. For example, position 49 of length 99
            // gives 100*50/100 = 50, and position 99 gives 100. The result is true only after a
            // percentage is reported.
            int progress = (int) (100L * (fragment.mPosition + 1) / (fragment.mLength + 1));
            fragment.notifyActivity(2, progress, null);
            return true;
        }
        return false;
    }

}
