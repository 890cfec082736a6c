/*
 * Syncs the nutrition tracker for a profile off the UI thread, then refreshes
 * NutritionLogFragment's nutrition log. onPreExecute shows a loading indicator, and the background
 * step calls syncUserTrackerProfile with the fragment's mViewDate. onPostExecute hides the
 * indicator and updates the log, but only if the fragment is resumed.
 */
package com.evsalix.xtremefit.ui;

import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.util.AsyncTask;
import com.evsalix.xtremefit.util.LogUtils;

class SyncUserTrackerTask extends AsyncTask {

	final NutritionLogFragment fragment;
	
	SyncUserTrackerTask(NutritionLogFragment fragment){
		this.fragment = fragment;
	}
	
	protected UserProfile syncTrackerInBackground(Object... params) {

		final UserProfile profile = (UserProfile)params[0];
		// params[1] is the force-sync flag; a null profile skips the sync but is still passed on
		// to onPostExecute.
		final Boolean forceSync = (Boolean)params[1];
		
		try {
			if (profile != null){
				fragment.syncUserTrackerProfile(profile, fragment.mViewDate, forceSync);
			}
		} catch (Exception e) {
			LogUtils.LOGE("viewFragment", "DB cursor error:" + e.getMessage());
		}
		
		return profile;
	}

	protected void onTrackerSynced(UserProfile profile) {

		if (fragment.isResumed()){
			fragment.showLoadingProgress(false);
			fragment.updateNutritionLog(profile);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return syncTrackerInBackground(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onTrackerSynced((UserProfile) result);
	}
	
	@Override
	protected void onPreExecute() {
		fragment.showLoadingProgress(true);
	}

}
