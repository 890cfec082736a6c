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
		fragment.reloadUserProfile();
	}
}
