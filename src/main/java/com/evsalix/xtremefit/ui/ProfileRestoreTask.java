/*
 * Restores a chosen profile's workouts from export data on a background thread while the restore
 * fragment shows progress. Arguments arrive by position: index 1 is the ExportData, index 2 the
 * UserProfile, and indexes 3 and 4 the start and end times in milliseconds; index 0 is not read.
 * Afterwards, progress is hidden if the fragment is resumed, and the fragment's task reference is
 * cleared.
 */
package com.evsalix.xtremefit.ui;

import com.evsalix.xtremefit.XtremeApplication;
import com.evsalix.xtremefit.provider.model.ExportData;
import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.util.AsyncTask;
import com.evsalix.xtremefit.util.LogUtils;

class ProfileRestoreTask extends AsyncTask {

    private final ProfileRestoreFragment fragment;

    ProfileRestoreTask(ProfileRestoreFragment fragment) {
        this.fragment = fragment;
    }

    protected Boolean restoreProfile(Object... args) {
        Boolean result = Boolean.FALSE;

        try {
            ExportData exportData = (ExportData) args[1];
            UserProfile profile = (UserProfile) args[2];
            // Times are divided by 1000 to get seconds, so 1500000000000 becomes 1500000000.
            long startDate = (Long) args[3] / 1000;
            long endDate = (Long) args[4] / 1000;

            result = XtremeApplication.getInstance().restoreUserWorkout(
                    exportData, profile, startDate, endDate, true);
        } catch (Exception ex) {
            // Any exception, including a wrong argument type, is logged and leaves the result
            // FALSE.
            LogUtils.LOGE("viewFragment", "Failed to restore profile: "
                    + ex.getMessage());
        }

        return result;
    }

    /**
     * The Boolean result is not used here; only the progress state and the task reference change.
     */
    protected void showRestoreResult(Boolean result) {
        if (this.fragment.isResumed()) {
            this.fragment.showProgress(false);
        }

        this.fragment.mProfileRestoreTask = null;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return restoreProfile(args);
    }

    @Override
    protected void onPostExecute(Object result) {
        showRestoreResult((Boolean) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        this.fragment.showProgress(true);
    }
}
