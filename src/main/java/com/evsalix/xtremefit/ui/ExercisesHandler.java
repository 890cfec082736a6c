/*
 * Receives messages for ExercisesFragment on the handler's Looper thread; HANDLER_RELOAD makes the
 * fragment reload its list view, and every other message code is ignored.
 */
package com.evsalix.xtremefit.ui;

import android.os.Handler;
import android.os.Message;

class ExercisesHandler extends Handler {
    final ExercisesFragment fragment;

    ExercisesHandler(ExercisesFragment f) {
        this.fragment = f;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case ExercisesFragment.HANDLER_RELOAD:
                // Reload the list view
                fragment.reloadListView();
                break;

            default:
                break;
        }
    }
}
