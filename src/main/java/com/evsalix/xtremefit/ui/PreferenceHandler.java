/*
 * Calls the fragment's bindPreferences when a MSG_BIND_PREFERENCES message arrives; all other
 * messages are ignored.
 */
package com.evsalix.xtremefit.ui;

import android.os.Handler;
import android.os.Message;

class PreferenceHandler extends Handler {

	final PreferenceFragment fragment;

	PreferenceHandler(PreferenceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case PreferenceFragment.MSG_BIND_PREFERENCES:
			this.fragment.bindPreferences();
			break;
		}
		
	}
	
}
