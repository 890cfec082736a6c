/*
 * Releases the adapter and restarts loader 8 with the fragment as callbacks, but only when
 * mViewMode is 1.
 */
package com.evsalix.xtremefit.ui;

class NutritionLogReloadRunnable implements Runnable {
	
	final NutritionLogFragment fragment;
	
	NutritionLogReloadRunnable(NutritionLogFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		if (fragment.mViewMode == 1){
			fragment.releaseAdapter(true);
			fragment.getLoaderManager().restartLoader(8, null, fragment);
		}
	}
	
}
