/*
 * Writes a picked clock time into a workout set's duration and shows the formatted value in that
 * set's row.
 */
package com.evsalix.xtremefit.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.evsalix.xtremefit.provider.model.WorkoutSet;
import com.evsalix.xtremefit.util.StringUtils;

class WorkoutSetTimeSetListener implements ClockPickerFragment.OnPickerTimeSet {
	final WorkoutLogFragment fragment;
	final WorkoutSet set;
	final WorkoutSetViewHolder holder;
	final FragmentActivity activity;
	
	WorkoutSetTimeSetListener(WorkoutLogFragment fragment, WorkoutSet workoutSet, 
			WorkoutSetViewHolder viewHolder, FragmentActivity hostActivity) {
		this.fragment = fragment;
		set = workoutSet;
		holder = viewHolder;
		activity = hostActivity;
	}
	
	@Override
	public void onTimeSet(View view, int hourOfDay, int minute, int second) {
	    
		// An all-zero time clears the duration to 0 and blanks the label instead of showing a zero
		// timestamp.
		if (hourOfDay == 0 && minute == 0 && second == 0) {
			// Reset set duration
			set.duration = 0;
    		holder.durationView.setText("");
			
		} else {
			// Save set duration
			long duration = ClockPickerFragment.toMilliSeconds(hourOfDay, minute, second);
			// The set and the label receive the same value, so the row always reflects the stored
			// duration.
			set.duration = duration;
    		holder.durationView.setText(StringUtils.getSimpleTimestampAsString(activity, duration));
		}
		
	}
	
}
