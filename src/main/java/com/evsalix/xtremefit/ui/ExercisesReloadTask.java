/*
 * Restarts the exercises load: shows the loading progress, releases the current adapter, then
 * restarts loader id 6 with no arguments and the fragment as its callbacks.
 */
package com.evsalix.xtremefit.ui;

class ExercisesReloadTask implements Runnable {
    final ExercisesFragment fragment;

    ExercisesReloadTask(ExercisesFragment f) {
        this.fragment = f;
    }

    /** (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        fragment.showLoadingProgress(true);
        fragment.releaseAdapter(true);
        fragment.getLoaderManager().restartLoader(6, null,
                fragment);
    }
}
