/*
 * Updates the builder's workout section. It shows the section only when the profile has a non-zero
 * program, and fills the program name field from the program only if that field is still empty.
 */
package com.evsalix.xtremefit.ui;

import android.text.TextUtils;
import android.view.View;

import com.evsalix.xtremefit.provider.model.Program;
import com.evsalix.xtremefit.provider.model.UserProfile;

class WorkoutBuilderProgramRunnable implements Runnable {
	final WorkoutBuilderFragment fragment;
	final UserProfile profile;
	final Program program;
	
    WorkoutBuilderProgramRunnable(WorkoutBuilderFragment fragment, UserProfile pro, 
    		Program prog) {
    	this.fragment = fragment;
    	profile = pro;
    	program = prog;
    }
    
    @Override
    public void run() {
    	boolean hasProgram = (profile != null && profile.program != 0);
    	
    	// program is dereferenced only when hasProgram is true, and text already in the name field
    	// is never overwritten.
    	if (hasProgram && TextUtils.isEmpty(fragment.mCtlProgramName.getText().toString()) && 
				!TextUtils.isEmpty(program.name)) 
    		fragment.mCtlProgramName.setText(program.name);  
    	
		fragment.mLayoutWorkout.setVisibility(hasProgram ? View.VISIBLE : View.GONE);
    }
}
