/*
 * Tells the fragment's list view that the list itself is now an available focusable view.
 */
package com.evsalix.xtremefit.ui;

class PreferenceFocusRunnable implements Runnable {

	final PreferenceFragment fragment;
	
	PreferenceFocusRunnable(PreferenceFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		this.fragment.mList.focusableViewAvailable(this.fragment.mList);
	}

}
