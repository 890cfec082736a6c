/*
 * Deletes a user profile off the UI thread, then refreshes ManageProfileFragment with the reloaded
 * profile list and sends a local broadcast with the profile action. onPreExecute shows progress,
 * doInBackground and onPostExecute forward to the two named methods, and the UI step does nothing
 * unless the fragment is resumed.
 */
package com.evsalix.xtremefit.ui;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.evsalix.xtremefit.ContainerActivity;
import com.evsalix.xtremefit.XtremeApplication;
import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.util.AsyncTask;
import com.evsalix.xtremefit.util.LogUtils;

import java.util.List;

class DeleteProfileTask extends AsyncTask {

	final ManageProfileFragment fragment;
	
	DeleteProfileTask(ManageProfileFragment fragment){
		this.fragment = fragment;
	}
	
	protected List<UserProfile> deleteProfileInBackground(Object... params) {

		List<UserProfile> profiles = null; 
		
		try {
			// params[0] must be the UserProfile to delete; any failure in deleting or reloading is
			// caught and leaves the result null.
			final UserProfile profile = (UserProfile)params[0];
			XtremeApplication.getInstance().deleteUserProfile(profile);
			
			// The reload runs only after the delete has returned without an exception.
			profiles = XtremeApplication.getInstance().getAllProfiles(0, true);
			
		} catch (Exception e) { 
			LogUtils.LOGE("viewFragment", "Failed to remove profile: " + e.getMessage());
		}

		return profiles;
	}

	protected void onProfileDeleted(List<UserProfile> profiles) {

		if (fragment.isResumed()){
			
			final FragmentActivity activity = fragment.getActivity();
			fragment.showProgress(false);
			
			fragment.resetAdapter(activity, profiles);
			
			final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(activity);
			// The broadcast is sent even when the profile list is null.
			lbm.sendBroadcast(new Intent("com.evsalix.xtremefit.profile"));
			
			// A null list means the delete or the reload failed, so the activity's handler is sent
			// HANDLER_ERROR.
			if (profiles == null){
				if (activity instanceof IActivityHandler){
					((IActivityHandler)activity).getHandler().sendEmptyMessage(ContainerActivity.HANDLER_ERROR);
				}
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return deleteProfileInBackground(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onProfileDeleted((List<UserProfile>)result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.showProgress(true);
	}

}
