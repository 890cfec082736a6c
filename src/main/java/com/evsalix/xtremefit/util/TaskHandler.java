package com.evsalix.xtremefit.util;

import android.os.Handler;
import android.os.Message;

/**
 * A {@link Handler} that delivers the results and progress updates posted by
 * the background threads to their tasks.
 */
class TaskHandler extends Handler {
    @Override
    public void handleMessage(final Message msg) {
        @SuppressWarnings("unchecked")
		final AsyncTaskResult result = (AsyncTaskResult) msg.obj;
        // Any other what value is ignored. A result message must hold at least one data element,
        // since only data[0] is read.
        switch (msg.what) {
            case 1: // post result
                // There is only one result
                result.task.finish(result.data[0]);
                break;
            case 2: // post progress
                result.task.onProgressUpdate(result.data);
                break;
        }
    }
}
