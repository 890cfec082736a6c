/*
 * Message handler for LogReportFragment. A message whose what is 1 resyncs the user profile
 * through syncUserProfile(null, true), and every other message is ignored.
 */
package com.evsalix.xtremefit.ui;

import android.os.Handler;
import android.os.Message;

class LogReportHandler extends Handler {

    final LogReportFragment fragment;
    
    /**
     * The implicit no-argument Handler constructor binds this handler to the Looper of the thread
     * that creates it.
     */
    LogReportHandler(final LogReportFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            fragment.syncUserProfile(null, true);
            break;
        default:
            break;

        } // switch
    }
    
} // class: LogReportHandler
