/*
 * Runs after a program is created. It closes the setup wizard first, then shows a debug toast
 * reading "Program Created" in the activity captured at construction rather than one read from the
 * fragment at run time.
 */
package com.evsalix.xtremefit.ui;

import android.support.v4.app.FragmentActivity;

import com.evsalix.xtremefit.util.ToastUtils;

class ProgramCreatedRunnable implements Runnable {

    private final FragmentActivity activity;
    private final SetupProgramFragment fragment;

    ProgramCreatedRunnable(SetupProgramFragment fragment,
                           FragmentActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void run() {
        this.fragment.closeWizard();

        ToastUtils.showDebugToast(this.activity, new StringBuffer(
                "Program Created"), false);
    }
}
