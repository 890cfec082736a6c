/*
 * Handles messages posted to ContainerActivity: an error message shows a fatal-error dialog with a
 * close action, and a close message finishes the activity. Any other message code is ignored.
 */
package com.evsalix.xtremefit;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.evsalix.xtremefit.util.UIUtils;

class ContainerHandler extends Handler {

    final ContainerActivity activity;

    ContainerHandler(ContainerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // fatal error
            case ContainerActivity.HANDLER_ERROR:
                UIUtils.showViewDialog(activity, R.string.title_error_dialog, R.string.message_error_fatal, null,
                        R.string.action_close, null, 0, null);
                break;

            // finish, optionally setting a result first
            case ContainerActivity.HANDLER_CLOSE:
                // arg1 works as a flag. If it is nonzero, the result is set with code arg2 and
                // with obj as the Intent when obj is one; otherwise the activity finishes without
                // setting a result.
                int resultCode = msg.arg2;
                if (msg.arg1 != 0) {
                    Intent resultIntent = msg.obj instanceof Intent ? (Intent) msg.obj : null;
                    activity.setResult(resultCode, resultIntent);
                }
                activity.finish();
                break;
        }
    }

}
