/*
 * When the button is clicked, stores the dialog's EditText text as the workout's tips and syncs
 * the workout for the fragment's current profile.
 */
package com.evsalix.xtremefit.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.EditText;

import com.evsalix.xtremefit.provider.model.Workout;
import com.evsalix.xtremefit.provider.model.WorkoutInfo;

class MyWorkoutTipsListener implements OnClickListener {

	final MyWorkoutFragment fragment;
	final EditText editText;
	final Workout workout;

	MyWorkoutTipsListener(MyWorkoutFragment fragment, EditText et, Workout workout){
		this.fragment = fragment;
		this.editText = et;
		this.workout = workout;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		final String message = this.editText.getText().toString();

		// A workout without info gets a fresh WorkoutInfo first; the tips are saved even when
		// empty, which replaces any earlier text.
		if (this.workout.info == null){
			this.workout.info = new WorkoutInfo();
		}
		
		this.workout.info.tips = message;
		this.fragment.syncUserWorkout(this.fragment.mProfile, this.workout);
		
	}

}
