/*
 * Prepares a Looper on the running thread, calls the fragment's runLoop, then blocks in
 * Looper.loop until the looper quits.
 */
package com.evsalix.xtremefit.ui;

import android.os.Looper;

class PersistentThreadRunnable implements Runnable {

	final PersistentThreadFragment fragment;
	
	PersistentThreadRunnable(PersistentThreadFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		Looper.prepare();
		fragment.runLoop();
		Looper.loop();
	}

}
