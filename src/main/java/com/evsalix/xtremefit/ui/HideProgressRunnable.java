/*
 * Runnable that hides ManageProfileFragment's progress indicator through showProgress(false), so
 * the hiding can be posted to run later.
 */
package com.evsalix.xtremefit.ui;

class HideProgressRunnable implements Runnable {

    final ManageProfileFragment fragment;
    
    HideProgressRunnable(final ManageProfileFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
        fragment.showProgress(false);
    }

} // class: HideProgressRunnable
