/*
 * Handles messages for the programs fragment on the handler's thread. A message whose what is 1
 * reloads the fragment's list view; every other code is ignored.
 */
package com.evsalix.xtremefit.ui;

import android.os.Handler;
import android.os.Message;

class ProgramsHandler extends Handler {

    private final ProgramsFragment fragment;

    ProgramsHandler(ProgramsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.fragment.reloadListView();
                break;
        }
    }
}
