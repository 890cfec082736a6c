/*
 * Reloads the programs list. It shows loading progress, releases the current adapter, then
 * restarts loader id 3 with the fragment as its callbacks.
 */
package com.evsalix.xtremefit.ui;

class ProgramsLoaderRestarter implements Runnable {

    private final ProgramsFragment fragment;

    ProgramsLoaderRestarter(ProgramsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.showLoadingProgress(true);

        this.fragment.releaseAdapter(true);

        this.fragment.getLoaderManager().restartLoader(3,
                null, this.fragment);
    }
}
