/*
 * Handles a click on the settings preference by sending feedback through the settings fragment,
 * using the stored activity. It returns true to mark the click as handled.
 */
package com.evsalix.xtremefit;

import android.preference.Preference;
import android.support.v4.app.FragmentActivity;

class FeedbackClickListener implements Preference.OnPreferenceClickListener {

    final SettingsActivity.SettingsFragment fragment;
    final FragmentActivity activity;

    FeedbackClickListener(SettingsActivity.SettingsFragment fragment, FragmentActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SettingsActivity.SettingsFragment.sendFeedback(this.activity);
        return true;
    }

}
