/*
 * Handles two messages for the workout details screen: what 1 reloads the list, and what 2 shows
 * the workout name heading with the CharSequence in msg.obj.
 */
package com.evsalix.xtremefit.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class WorkoutDetailsHandler extends Handler {
	final WorkoutDetailsFragment fragment;
	
	WorkoutDetailsHandler(WorkoutDetailsFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void handleMessage(Message msg) {
    	switch (msg.what) {
    	case 1:
    		// Refresh display list
    		fragment.reloadListView();
    		break;
    		
    	case 2:
    		// Set workout selection to heading
    		CharSequence buff = (CharSequence) msg.obj;
    		// msg.obj must be a CharSequence; the heading is made visible before its text is set.
    		fragment.mCtlWorkoutName.setVisibility(View.VISIBLE);
    		fragment.mCtlWorkoutName.setText(buff);
    		break;
    	}
    }
}
