package com.evsalix.xtremefit.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the "com.evsalix.xtremefit.update" broadcast and has the profile fragment reload its
 * profile.
 */
class ProfileCommandReceiver extends BroadcastReceiver {
	final UserProfileFragment fragment;

	ProfileCommandReceiver(UserProfileFragment profile) {
		fragment = profile;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast queued before the unregister can still arrive after the fragment is gone.
		if (fragment.isAdded())
			fragment.reloadUserProfile();
	}
}
