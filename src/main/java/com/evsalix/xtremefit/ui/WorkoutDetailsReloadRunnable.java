package com.evsalix.xtremefit.ui;

class WorkoutDetailsReloadRunnable implements Runnable {
	final WorkoutDetailsFragment fragment;
	
	WorkoutDetailsReloadRunnable(WorkoutDetailsFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void run() {
		// Show progress before reloading list
		fragment.showLoadingProgress(true); 
		// Release current adapter
        fragment.releaseAdapter(true);
        // Reload data using loader
    	fragment.getLoaderManager().restartLoader(4, null, fragment);
    }
}
