/*
 * Runs once a program is chosen in setup. It first calls activateView(false, true), the same call
 * the wizard's Next button makes, then shows a debug toast naming the selected program id.
 */
package com.evsalix.xtremefit.ui;

import android.support.v4.app.FragmentActivity;

import com.evsalix.xtremefit.util.ToastUtils;

class ProgramSelectedRunnable implements Runnable {

    private final long programId;
    private final FragmentActivity activity;
    private final SetupProgramFragment fragment;

    ProgramSelectedRunnable(SetupProgramFragment fragment,
                            FragmentActivity activity, long programId) {
        this.fragment = fragment;
        this.activity = activity;
        this.programId = programId;
    }

    @Override
    public void run() {
        this.fragment.activateView(false, true);

        // The id follows the colon directly, so id 42 gives "Setup Program Selected:42".
        StringBuffer stringBuffer = new StringBuffer(
                "Setup Program Selected:");
        stringBuffer.append(this.programId);
        ToastUtils.showDebugToast(this.activity, stringBuffer, false);
    }
}
