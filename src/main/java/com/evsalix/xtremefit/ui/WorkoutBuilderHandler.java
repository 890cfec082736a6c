/*
 * Starts a user workout sync on the fragment for each message whose what is 1; all other messages
 * are ignored.
 */
package com.evsalix.xtremefit.ui;

import android.os.Handler;
import android.os.Message;

class WorkoutBuilderHandler extends Handler {
	final WorkoutBuilderFragment fragment;
	
	WorkoutBuilderHandler(WorkoutBuilderFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void handleMessage(Message msg) {
    	switch (msg.what) {
    	case 1:
    		// Request user workout sync
    		fragment.syncUserWorkout(null);
    		break;
    		
    	}
    }
}
