/*
 * Handles a click on the settings preference by sending the backup attachment, using the stored
 * activity. It returns true to mark the click as handled.
 */
package com.evsalix.xtremefit;

import android.preference.Preference;
import android.support.v4.app.FragmentActivity;

class BackupClickListener implements Preference.OnPreferenceClickListener {

    final SettingsActivity.SettingsFragment fragment;
    final FragmentActivity activity;

    BackupClickListener(SettingsActivity.SettingsFragment fragment, FragmentActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SettingsActivity.SettingsFragment.sendBackupAttachment(this.activity);
        return true;
    }

}
