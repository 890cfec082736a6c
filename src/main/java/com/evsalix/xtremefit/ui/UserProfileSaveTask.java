/*
 * Saves or reloads a user profile in the background and pushes the result to the profile screen.
 * doInBackground takes a UserProfile and a Boolean flag and returns the profile to use.
 * onPostExecute then updates the display, stores the preference and notifies the fragment, in that
 * order, and only while the fragment is resumed.
 */
package com.evsalix.xtremefit.ui;

import android.text.TextUtils;

import com.evsalix.xtremefit.XtremeApplication;
import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.util.AsyncTask;
import com.evsalix.xtremefit.util.LogUtils;

class UserProfileSaveTask extends AsyncTask {
	final UserProfileFragment fragment;
	
	UserProfileSaveTask(UserProfileFragment profile) {
		fragment = profile;
	}
	
    protected UserProfile saveOrLoadProfile(Object... p) {
    	UserProfile profile = (UserProfile) p[0];
    	// p[1] must be a non-null Boolean because the condition below unboxes it.
    	Boolean flag = (Boolean) p[1];
		
    	if (profile != null) {
        	try {
				// With the flag set, or for an unregistered profile: a registered profile without
				// a username is reloaded by userid; an unregistered one with a username takes a
				// registered stored copy or else is saved. Other combinations pass through
				// unchanged. Without the flag, a registered profile is saved directly.
				if (flag || !profile.isRegistered()) {
					if (TextUtils.isEmpty(profile.username) && profile.isRegistered()) {
						// Load stored profile by user id
						profile = XtremeApplication.getInstance().loadUserProfile(profile.userid);
						
					} else if (!TextUtils.isEmpty(profile.username) && !profile.isRegistered()) {
						// Load stored profile by user name
						UserProfile userprofile = XtremeApplication.getInstance().loadUserProfile(profile.username);
						
						// A stored profile that is missing or also unregistered gets replaced by
						// saving the incoming one.
						if (userprofile == null || !userprofile.isRegistered()) {
							// Insert or update operations
							XtremeApplication.getInstance().saveUserProfile(profile);
							
						} else {
							// Use the registered profile found
							profile = userprofile;
						}
					}
					
				} else {
					// Insert or update operations
					XtremeApplication.getInstance().saveUserProfile(profile);
				}				
				
			} catch (Exception e) {
				// On failure the profile is returned as it stood when the exception was thrown.
				LogUtils.LOGE("viewFragment", "DB cursor error:" + e.getMessage());
			}
			
    	} 
    	
		return profile;
    }
    
    protected void onProfileLoaded(UserProfile profile) {
    	if (fragment.isResumed()) {
			// Update display
    		fragment.updateScreenProfile(profile);			
			// Update preference
			fragment.savePreference(profile);
			// Notify fragment
			fragment.notifyProfileChanged();
			
    	}
    }
    
	@Override
	protected Object doInBackground(Object... params) {
		return saveOrLoadProfile(params);
	}

	@Override
    protected void onPostExecute(Object result) {
    	onProfileLoaded((UserProfile)result);
	}
}
