/*
 * Saves an edited profile off the UI thread, then shows the reloaded profile list in
 * ManageProfileFragment and clears its mQueryTask. When the saved profile has the same userid as
 * the application's active profile, the active profile is replaced with it.
 */
package com.evsalix.xtremefit.ui;

import com.evsalix.xtremefit.XtremeApplication;
import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.util.AsyncTask;
import com.evsalix.xtremefit.util.LogUtils;

import java.util.List;

class UpdateProfileTask extends AsyncTask {

	final ManageProfileFragment fragment;
	
	UpdateProfileTask(ManageProfileFragment fragment){
		this.fragment = fragment;
	}
	
	protected List<UserProfile> updateProfileInBackground(Object... params) {

		List<UserProfile> profiles;
		
		try {
			final UserProfile profile = (UserProfile)params[0];
			
			if (profile != null){
				XtremeApplication.getInstance().saveUserProfile(profile);
				
				final UserProfile activeProfile = XtremeApplication.getInstance().getProfile();
				if (activeProfile != null && activeProfile.userid == profile.userid){
					XtremeApplication.getInstance().setProfile(profile);
				}
			}
			
		} catch (Exception e) { 
			LogUtils.LOGE("viewFragment", "Failed to update profile: " + e.getMessage());
		}finally{
			// The list is reloaded in finally, so it is fetched even if the save failed; an
			// exception thrown by this reload is not caught here.
			profiles = XtremeApplication.getInstance().getAllProfiles(0, true);
		}
		
		return profiles;
	}

	protected void onProfileUpdated(List<UserProfile> profiles) {

		if (fragment.isResumed()){
			fragment.showProgress(false);
			fragment.resetAdapter(fragment.getActivity(), profiles);
		}
		
		// mQueryTask is cleared even when the fragment is not resumed.
		fragment.mQueryTask = null;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return updateProfileInBackground(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onProfileUpdated((List<UserProfile>)result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.showProgress(true);
	}

}
