/*
 * When run, starts a new ProfileReaderTask for the restore fragment. It passes the captured
 * activity, which the task uses to find the app storage folder.
 */
package com.evsalix.xtremefit.ui;

import android.support.v4.app.FragmentActivity;

class RestoreReaderLauncher implements Runnable {

    private final FragmentActivity activity;
    private final ProfileRestoreFragment fragment;

    RestoreReaderLauncher(ProfileRestoreFragment fragment, FragmentActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void run() {
        new ProfileReaderTask(this.fragment).execute(this.activity);
    }
}
