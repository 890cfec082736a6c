/*
 * A handler tied to the setup fragment whose handleMessage ignores every message it receives.
 */
package com.evsalix.xtremefit.ui;

import android.os.Handler;
import android.os.Message;

class SetupHandler extends Handler {

    private final SetupProgramFragment fragment;

    SetupHandler(SetupProgramFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
