/*
 * Loads a user program by id in the background, then stores it in the fragment's mProgram and
 * refreshes the program title.
 */
package com.evsalix.xtremefit.ui;

import com.evsalix.xtremefit.XtremeApplication;
import com.evsalix.xtremefit.provider.model.Program;
import com.evsalix.xtremefit.util.AsyncTask;

class WorkoutProgramLoadTask extends AsyncTask {
	final WorkoutDetailsFragment fragment;
	
	WorkoutProgramLoadTask(WorkoutDetailsFragment fragment) {
		this.fragment = fragment;
	}
	
    protected Program loadProgram(Long... args) {
    	Program program = null;
    	// args[0] is unboxed, so it must be non-null; an id of 0 skips the lookup and yields null.
    	long progid = args[0];
		
    	if (progid != 0) {
    		// Find program
    		program = XtremeApplication.getInstance().loadUserProgram(progid);
    	}

		return program;
    }
    
    protected void onProgramLoaded(Program program) {
    	super.onPostExecute(program);
		// Save found program
		fragment.mProgram = program;
		// Update caption
		fragment.updateProgramTitle();
    }
    
	@Override
	protected Object doInBackground(Object... params) {
		// params must be a real Long[] array, not an Object[] holding a Long, or this cast fails.
		return loadProgram((Long[])params);
	}
	
	@Override
    protected void onPostExecute(Object result) {
    	onProgramLoaded((Program)result);
	}	
}
