/*
 * When the dialog button is clicked, deletes one workout by id through the content resolver, then
 * asks the fragment to sync its workouts.
 */
package com.evsalix.xtremefit.ui;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.support.v4.app.FragmentActivity;

import com.evsalix.xtremefit.provider.XtremeFitProvider;

class MyWorkoutDeleteListener implements OnClickListener {

	final MyWorkoutFragment fragment;
	final FragmentActivity activity;
	final long workoutId;
	
	MyWorkoutDeleteListener(MyWorkoutFragment fragment, FragmentActivity activity, long workoutId){
		this.fragment = fragment;
		this.activity = activity;
		this.workoutId = workoutId;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		final ContentResolver resolver = this.activity.getContentResolver();

		// The id is appended to WORKOUTS_CONTENT_URI as a path segment, and the sync runs only
		// when at least one row was deleted.
		if (resolver.delete(XtremeFitProvider.WORKOUTS_CONTENT_URI.buildUpon().appendPath(String.valueOf(this.workoutId)).build(), null, null) > 0){
			this.fragment.syncUserWorkout(null, true, true);
		}
	}
}
