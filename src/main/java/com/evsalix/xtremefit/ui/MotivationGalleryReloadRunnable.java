/*
 * Reloads the gallery. For a registered profile it releases the adapter and restarts loader 10
 * with the fragment as callbacks; otherwise it shows the empty view.
 */
package com.evsalix.xtremefit.ui;

class MotivationGalleryReloadRunnable implements Runnable {
	
	final MotivationGalleryFragment fragment;
	
	MotivationGalleryReloadRunnable(MotivationGalleryFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		
		if (fragment.mProfile != null && fragment.mProfile.isRegistered()){
			fragment.releaseAdapter(true);
			fragment.getLoaderManager().restartLoader(10, null, fragment);
		}else{
			fragment.updateViewEmpty(); 
		}
	}
	
}
