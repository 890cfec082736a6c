/*
 * Reports the fragment's mList view to its own focusableViewAvailable; mList must already be set
 * when run executes.
 */
package com.evsalix.xtremefit.ui;

class GridViewFocusRunnable implements Runnable {
    final GridViewFragment fragment;

    GridViewFocusRunnable(GridViewFragment f) {
        this.fragment = f;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        fragment.mList.focusableViewAvailable(fragment.mList);
    }
}
