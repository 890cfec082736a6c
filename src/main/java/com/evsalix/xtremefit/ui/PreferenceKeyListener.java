/*
 * Key listener for the preference list that never consumes a key, because onKey always returns
 * false, so the list's own key handling continues.
 */
package com.evsalix.xtremefit.ui;

import android.preference.Preference;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

class PreferenceKeyListener implements OnKeyListener {

	final PreferenceFragment fragment;
	
	PreferenceKeyListener(PreferenceFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		if (this.fragment.mList.getSelectedItem() instanceof Preference) {
			this.fragment.mList.getSelectedView();
		}
		
		return false;
	}

}
