/*
 * Resolves a user profile off the main thread, saving or reloading it as needed. It then loads the
 * user's program and a workout cursor for the fragment's date range and sort order, and applies
 * them to LogReportFragment. doInBackground runs loadProfile, which leaves the program and cursor
 * in fields. onPostExecute runs applyProfile, which reads those fields, so both steps depend on
 * running in that order on the same task instance.
 */
package com.evsalix.xtremefit.ui;

import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.evsalix.xtremefit.XtremeApplication;
import com.evsalix.xtremefit.provider.model.Program;
import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.util.AsyncTask;
import com.evsalix.xtremefit.util.LogUtils;

class ProfileLoadTask extends AsyncTask {

    final LogReportFragment fragment;
    Cursor cursor = null;
    Program program = null;

    ProfileLoadTask(final LogReportFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * args[0] is the requested profile and args[1] a loadOnly flag. A registered profile is saved
     * unless loadOnly is set. Otherwise a registered profile without a username is reloaded by
     * userid. An unregistered profile with a username is looked up by name and replaced by the
     * stored copy when that copy is registered; if not, it is saved. Any other combination passes
     * through unchanged.
     */
    protected UserProfile loadProfile(final Object... args) {
        UserProfile newUser = (UserProfile) args[0];
        Boolean loadOnly = (Boolean) args[1];

        try {
            if (newUser != null) {
                if (!loadOnly && newUser.isRegistered()) { // new or existing user
                    // saves the user profile
                    XtremeApplication.getInstance().saveUserProfile(newUser);
                } else if (TextUtils.isEmpty(newUser.username) && newUser.isRegistered()) { // changing user by id
                    newUser = XtremeApplication.getInstance().loadUserProfile(newUser.userid);
                } else if (!TextUtils.isEmpty(newUser.username) && !newUser.isRegistered()) { // changing user by username
                    UserProfile user = XtremeApplication.getInstance().loadUserProfile(newUser.username);
                    if ((user == null) || !user.isRegistered()) {
                        // saves the user profile
                        XtremeApplication.getInstance().saveUserProfile(newUser);
                    } else {
                        newUser = user;
                    }
                }

                // With program id 0, neither a program nor a cursor is loaded. The fragment's
                // current program is reused when its progid matches, which avoids a second load.
                if (newUser.program != 0) {
                    // load the program of the user
                    program = fragment.mProgram;
                    if ((fragment.mProgram == null) || (fragment.mProgram.progid != newUser.program)) {
                        program = XtremeApplication.getInstance().loadUserProgram(newUser.program);
                    }

                    // query database
                    cursor = XtremeApplication.getInstance().getWorkoutDetails(newUser.program,
                            fragment.mStartdate, fragment.mEnddate, fragment.mSortOrder);
                } 
            }
        } catch (Exception ex) {
            // Any exception is logged, and the profile as resolved up to that point is still
            // returned.
            LogUtils.LOGE("viewFragment", "DB cursor error:" + ex.getMessage());
        }

        return newUser;
    }

    protected void applyProfile(UserProfile user) {
        // Results are applied only while the fragment is resumed; otherwise the cursor is closed.
        if (fragment.isResumed()) {
            fragment.updateScreenProfile(user);
            if (program != null) {
                fragment.updateProgram(program);
            }
            fragment.releaseAdapter(true);
            if (cursor != null) {
                FragmentActivity activity = fragment.getActivity();
                fragment.resetAdapter(activity, cursor);
                // The adapter now holds the cursor, so the field is cleared and this task does not
                // close it.
                cursor = null;
            }
        } else if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return loadProfile(args);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyProfile((UserProfile) result);
    }

    
} // class ProfileLoadTask
