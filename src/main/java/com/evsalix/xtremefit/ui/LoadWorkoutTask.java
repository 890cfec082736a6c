/*
 * Loads the profile's workout program and a workout-detail cursor off the UI thread for
 * MyWorkoutFragment, then hands both to the fragment. The results travel in the program and cursor
 * fields rather than in the return value, which carries only the profile. onWorkoutLoaded clears
 * both fields after use.
 */
package com.evsalix.xtremefit.ui;

import android.database.Cursor;
import android.support.v4.app.FragmentActivity;

import com.evsalix.xtremefit.XtremeApplication;
import com.evsalix.xtremefit.provider.model.Program;
import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.util.AsyncTask;
import com.evsalix.xtremefit.util.LogUtils;

class LoadWorkoutTask extends AsyncTask {

	final MyWorkoutFragment fragment;
	
	Cursor cursor = null;
	Program program = null;
	
	LoadWorkoutTask(MyWorkoutFragment fragment){
		this.fragment = fragment;
	}
	
	protected UserProfile loadWorkoutInBackground(Object... params) {

		final UserProfile profile = (UserProfile)params[0];
		
		try {
			if (profile != null && profile.program != 0){
				
				// The fragment's cached program is reused when its progid already matches the
				// profile's program; otherwise the program is loaded again.
				this.program = fragment.mProgram;
				if (fragment.mProgram == null || fragment.mProgram.progid != profile.program){
					this.program = XtremeApplication.getInstance().loadUserProgram(profile.program);
				}
				
				// Queried with the fragment's current mSchedule; if an exception occurs, program
				// and cursor keep whatever was assigned before it.
				this.cursor = XtremeApplication.getInstance().getWorkoutDetails(profile.program, fragment.mSchedule, 0L, null);
			}
		} catch (Exception e) {
			LogUtils.LOGE("viewFragment", "DB cursor error:" + e.getMessage());
		}
		
		return profile;
	}

	protected void onWorkoutLoaded(UserProfile profile) {

		if (fragment.isResumed()){
			// The old adapter is released before resetAdapter installs the new cursor.
			fragment.releaseAdapter(true);
			fragment.updateProfile(profile);
			fragment.updateProgram(this.program);
			
			final FragmentActivity activity = fragment.getActivity();
			fragment.resetAdapter(activity, this.cursor);
		} else if (this.cursor != null) {
			// The fragment did not take the cursor, so it is closed here.
			this.cursor.close();
		}
		
		this.program = null;
		this.cursor = null;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadWorkoutInBackground(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onWorkoutLoaded((UserProfile) result);
	}
	
}
