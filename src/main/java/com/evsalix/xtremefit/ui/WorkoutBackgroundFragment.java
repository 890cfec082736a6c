/*
 * Saves a user's workout program and can rebuild their schedule, then reports the result to its
 * target fragment. rebuildProgram checks the input, stores it in the fields and calls restart();
 * runLoop then reads those fields. runLoop reloads the profile if it is not registered, optionally
 * deletes existing workouts, saves the program and rebuilds the schedule. It then calls back the
 * target and removes itself from the fragment manager.
 */
package com.evsalix.xtremefit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.evsalix.xtremefit.Constants;
import com.evsalix.xtremefit.XtremeApplication;
import com.evsalix.xtremefit.provider.model.Program;
import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.util.LogUtils;

import java.util.List;

public class WorkoutBackgroundFragment extends PersistentThreadFragment {
	
  long mStartDate = 0L;
  long mEndDate = 0L;
  boolean mRemoveAll = false;
  
	UserProfile mUser = null;
	Program mProgram = null;
	Program mTemplate = null;
	List<Integer> mSchedule = null;
	
  /**
   * The fragment removes itself even when there is no target to notify.
   */
  private void syncTargetCommand(int resultCode, int reason) {
    Fragment targetFragment = getTargetFragment();
    if (targetFragment != null) {
      Intent data = new Intent("com.evsalix.xtremefit.update");
      data.putExtra("reason", reason);
      targetFragment.onActivityResult(getTargetRequestCode(), resultCode, data);
    }
    removeFromFragmentManager();    
  }	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	protected void runLoop() {
		// With no user, nothing runs and no result is sent. Otherwise the finally block reports
		// RESULT_OK with UPDATE_VALID, even after a logged exception.
		if (mUser != null) {
		  try {
  			// Ensure user profile is loaded
  			if (!mUser.isRegistered()) {
  				// Loads by user id when the username is empty, otherwise by username.
  				if (TextUtils.isEmpty(mUser.username)) {
  					mUser = XtremeApplication.getInstance().loadUserProfile(mUser.userid);
  				} else {
  					mUser = XtremeApplication.getInstance().loadUserProfile(mUser.username);
  				}
  			}
  			
  			if (mUser.isRegistered()) {				
          // Remove all scheduled workouts
  				if (mRemoveAll && mUser.program != 0l) {
  		      XtremeApplication.getInstance().deleteUserWorkout(mUser, 0L, false);
  				}				
  
  				// Save user program
		      XtremeApplication.getInstance().saveUserProgram(mUser, mProgram);
  
  				// Rebuild user schedule
  				if (mTemplate != null && mSchedule != null && mSchedule.size() > 0) {
  			    XtremeApplication.getInstance().buildUserSchedule(
  			    		mUser, mTemplate, mStartDate, mEndDate, mSchedule);		    
  				}	
  			}
		  } catch (Exception ex) {
		    LogUtils.LOGE("viewFragment", "DB cursor error (WorkoutBackground):" + ex.getMessage());
      } finally {
      	syncTargetCommand(Activity.RESULT_OK, Constants.UPDATE_VALID);
      }
		}
	}
	
	/**
	 * The dates are in milliseconds, while program.started and completed are in seconds. The
	 * program's range is only ever widened: startDate 1,500,000 ms against started 1000 s
	 * (1,000,000 ms) sets started to 1500. Returns false and does nothing for a null or
	 * unregistered user, for a user with no program when program is null, or for a template with
	 * no schedule.
	 */
	public boolean rebuildProgram(UserProfile user, Program program, Program template, 
			long startDate, long endDate, List<Integer> schedule, boolean removeAll) {
		boolean result = false;
		
		if (user != null && user.isRegistered()) {
			if (user.program == 0l) {
				if (program != null) {
					if (startDate > program.started * 1000l) {
						program.started = startDate / 1000;
					}
					if (endDate > program.completed * 1000l) {
						program.completed = endDate / 1000;
					}
					result = true;
				}
			} else {
				result = true;
			}
			
			if (template != null) {
				if (schedule == null || (schedule != null && schedule.size() == 0)) {
					result = false;
				}
			}
		}
    
		// The fields are set only on success, just before restart() starts the work.
		if (result) {
			mUser = user;
			mProgram = program;
			mTemplate = template;
			mStartDate = startDate;
			mEndDate = endDate;
			mSchedule = schedule;
			mRemoveAll = removeAll;
			restart();
		}
		return result;
	}

}
