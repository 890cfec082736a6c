/*
 * Loads restorable profile data off the main thread for the restore fragment. In the background it
 * takes the activity as its first argument and finds the app storage folder. If a "reader.dat"
 * archive is present there, it unpacks it, then parses "profiles.json" into an ExportData. Back on
 * the main thread, it hides progress and rebuilds the fragment's adapter if the fragment is still
 * resumed, and it always clears the fragment's task reference.
 */
package com.evsalix.xtremefit.ui;

import android.support.v4.app.FragmentActivity;

import com.evsalix.xtremefit.AppStorage;
import com.evsalix.xtremefit.provider.XtremeFitProvider;
import com.evsalix.xtremefit.provider.model.ExportData;
import com.evsalix.xtremefit.util.AsyncTask;
import com.evsalix.xtremefit.util.IOUtilities;
import com.evsalix.xtremefit.util.LogUtils;
import com.evsalix.xtremefit.util.ZipUtil;

import java.io.File;

class ProfileReaderTask extends AsyncTask {

    private final ProfileRestoreFragment fragment;

    ProfileReaderTask(ProfileRestoreFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Never returns null: a failure to read or parse is logged and replaced by an empty
     * ExportData.
     */
    protected ExportData readExportData(Object... args) {
        File reader = null;
        ExportData exportData = null;

        try {
            try {
                File dir = AppStorage
                        .getApplicationStorageDirectory((FragmentActivity) args[0]);

                // reader is assigned before unpacking, so the finally block can delete the archive
                // even when decompression throws.
                reader = new File(dir, "reader.dat");

                if (reader.exists()) {
                    ZipUtil.decompressFile(reader.getPath(), dir.getPath(), null, null);
                }

                // An existing profiles.json is read even when no archive was present.
                File profiles = new File(dir, "profiles.json");
                if (profiles.exists()) {
                    exportData = XtremeFitProvider.readExportData(profiles);
                }
            } catch (Exception ex) {
                LogUtils.LOGE("viewFragment",
                        "Failed to read profile file: " + ex.getMessage());
                exportData = null;
            }

            if (exportData == null) {
                exportData = new ExportData();
            }

            return exportData;
        } finally {
            // The archive is deleted on every exit path once its File was created, whether
            // unpacking succeeded or not.
            if (reader != null) {
                IOUtilities.safeDeleteFile(reader);
            }
        }
    }

    protected void showExportData(ExportData exportData) {
        FragmentActivity activity;

        // UI updates are skipped when the fragment is not resumed, but the task reference below is
        // cleared in every case.
        if (this.fragment.isResumed()) {
            activity = this.fragment.getActivity();

            this.fragment.showProgress(false);

            this.fragment.resetAdapter(activity, exportData);
        }

        this.fragment.mRestoreReaderTask = null;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return readExportData(args);
    }

    @Override
    protected void onPostExecute(Object result) {
        showExportData((ExportData) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        this.fragment.showProgress(true);
    }
}
