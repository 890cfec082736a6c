/*
 * Loads up to two programs for the workout builder on a background thread and hands them to the
 * fragment afterwards. doInBackground takes a UserProfile and a Long program id and resolves an
 * unregistered profile to its stored copy. It then queries the provider for the profile's own
 * program and for the requested id, in that order. onPostExecute reads the profile and id that the
 * background step saved in fields to decide which entry goes to updateUserWorkout and which to
 * updateUserTemplate. It does nothing once the fragment is no longer resumed.
 */
package com.evsalix.xtremefit.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.evsalix.xtremefit.XtremeApplication;
import com.evsalix.xtremefit.provider.XtremeFitProvider;
import com.evsalix.xtremefit.provider.model.GsonCreator;
import com.evsalix.xtremefit.provider.model.Program;
import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.util.AsyncTask;
import com.evsalix.xtremefit.util.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

class ProgramLoadTask extends AsyncTask {
	final WorkoutBuilderFragment fragment;
	/**
	 * These fields are written in loadPrograms and read again in onProgramsLoaded, which is how
	 * the two phases share the request.
	 */
	UserProfile profile = null;
	long programId = 0;
	
	ProgramLoadTask(WorkoutBuilderFragment fragment) {
		this.fragment = fragment;
	}
	
    protected List<Program> loadPrograms(Object... args) {
    	FragmentActivity activity = fragment.getActivity();
    	// args must be [UserProfile, Long], and the Long is unboxed outside the try block, so it
    	// must be non-null.
    	profile = (UserProfile) args[0];
    	programId = (Long) args[1];
		
    	// Programs found
    	List<Program> programs = new ArrayList<Program>();
		
    	if (profile != null) {
        	try {
        		ContentResolver resolver = null;
        		
				// An unregistered profile is reloaded by userid when it has no username, else by
				// username.
				if (!profile.isRegistered()) {
					// Load stored profile
					if (TextUtils.isEmpty(profile.username)) {
            			profile = XtremeApplication.getInstance().loadUserProfile(profile.userid);
            			
            		} else {
            			profile = XtremeApplication.getInstance().loadUserProfile(profile.username);
            		}
				}
				
				Gson gson = GsonCreator.create();
				
				// The profile's program is added first, so when both queries succeed index 0 is
				// the profile's program and index 1 the requested one.
				if (profile.isRegistered() && profile.program > 0) {
					resolver = activity.getContentResolver();
					Cursor cursor = resolver.query(XtremeFitProvider.PROGRAMS_CONTENT_URI.buildUpon()
							.appendPath(String.valueOf(profile.program)).build(), 
							null, null, null, null);
					
					// Read program from database cursor
					Program program = Program.fromCursor(gson, cursor, true);
					if (program != null && program.progid != 0) programs.add(program);
				}
				
				if (programId > 0) {
					// The resolver is fetched at most once and reused by the second query.
					if (resolver == null) resolver = activity.getContentResolver();
					Cursor cursor = resolver.query(XtremeFitProvider.PROGRAMS_CONTENT_URI.buildUpon()
							.appendPath(String.valueOf(programId)).build(), 
							null, null, null, null);
					
					// Read program from database cursor
					Program program = Program.fromCursor(gson, cursor, true);
					if (program != null && program.progid != 0) programs.add(program);
				}
				
			} catch (Exception e) {
				// Any exception stops further loading; programs gathered before it are still
				// returned.
				LogUtils.LOGE("viewFragment", "DB cursor error:" + e.getMessage());
			}
			
    	} 
    	
		return programs;
    }
    
    protected void onProgramsLoaded(List<Program> programs) {
    	if (fragment.isResumed()) {
    		// bypass stays true unless the two-entry case below already delivered the template.
    		boolean bypass = true;
        	
        	if (programs != null) {
        		// Update user workout and its template
        		if (profile != null) {
	        		// The workout gets entry 0 only when its id equals profile.program; e.g.
	        		// profile.program 5 with list [7] passes null.
	        		fragment.updateUserWorkout(profile, profile.program == 0 || programs.isEmpty()
	        				|| programs.get(0).progid != profile.program ? null : programs.get(0));
	        		
	    			// With two entries, index 0 is the profile's program and index 1 is the one
	    			// requested by programId. A single entry is either, so its id tells which.
	    			if (programId > 0 && programs.size() > 1) {
	        			fragment.updateUserTemplate(programs.get(1));
	        			bypass = false;
	        		}
            	}
        		
        		// Single-entry case: e.g. programId 7 and list [7] sends that entry as the
        		// template; this check runs even when profile is null.
        		if (bypass && programId > 0 && programs.size() > 0 && programs.get(0).progid == programId) {
        			fragment.updateUserTemplate(programs.get(0));
        		}
        		
        	} else {
        		// Update without program
        		fragment.updateUserWorkout(profile, null);
        	}
        	
    	}
    }
    
	@Override
	protected Object doInBackground(Object... params) {
		return loadPrograms(params);
	}
	
	@Override
    protected void onPostExecute(Object result) {
		// The cast is unchecked because this AsyncTask passes results as plain Object.
		@SuppressWarnings("unchecked")
		List<Program> list = (List<Program>) result;
    	onProgramsLoaded(list);
	}
	
}
