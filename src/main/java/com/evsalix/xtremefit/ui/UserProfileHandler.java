/*
 * Dispatches profile-screen messages on the handler's thread: HANDLER_RELOAD starts a profile
 * sync, HANDLER_ERROR shows the profile-required dialog, and any other what value is ignored.
 */
package com.evsalix.xtremefit.ui;

import android.os.Handler;
import android.os.Message;

import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.util.UIUtils;

class UserProfileHandler extends Handler {
	final UserProfileFragment profileFragment;
	
	UserProfileHandler(UserProfileFragment profile) {
		profileFragment = profile;
	}
	
    @Override
    public void handleMessage(Message msg) {
    	// Only msg.what selects the action; these messages carry no payload.
    	switch (msg.what) {
    	case UserProfileFragment.HANDLER_RELOAD:
    		// Request user profile sync
    		profileFragment.syncUserProfile(null, true, true);
    		break;
    		
    	case UserProfileFragment.HANDLER_ERROR:
    		// Show dialog
    		UIUtils.showViewDialog(profileFragment.getActivity(), R.string.title_profile_required, 
    				R.string.msg_profile_required, null, R.string.profile_dialog_ok, null, 0, null);
    		break;
    	}
    }
}
