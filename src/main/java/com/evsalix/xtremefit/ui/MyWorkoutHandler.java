/*
 * Handles MyWorkoutFragment messages. Code 1 triggers syncUserWorkout(null, true, true), code 100
 * shows the login-error dialog, and other codes are ignored.
 */
package com.evsalix.xtremefit.ui;

import android.os.Handler;
import android.os.Message;

import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.util.UIUtils;

class MyWorkoutHandler extends Handler {

	final MyWorkoutFragment fragment;

	MyWorkoutHandler(MyWorkoutFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:
			this.fragment.syncUserWorkout(null, true, true);
			break;
		case 100:
			UIUtils.showViewDialog(this.fragment.getActivity(),
					R.string.app_name, R.string.dialog_login_error,
					null, R.string.label_ok, null, 0, null);
			break;
		}
		
	}
	
}
