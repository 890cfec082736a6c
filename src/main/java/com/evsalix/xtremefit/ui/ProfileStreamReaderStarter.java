/*
 * Defers a call to the restore fragment's startStreamReader, using a fragment manager captured at
 * construction, so the call can be posted as a Runnable.
 */
package com.evsalix.xtremefit.ui;

import android.support.v4.app.FragmentManager;

class ProfileStreamReaderStarter implements Runnable {

    private final FragmentManager fragmentManager;
    private final ProfileRestoreFragment fragment;

    ProfileStreamReaderStarter(ProfileRestoreFragment fragment, FragmentManager fragmentManager) {
        this.fragment = fragment;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void run() {
        this.fragment.startStreamReader(this.fragmentManager);
    }
}
