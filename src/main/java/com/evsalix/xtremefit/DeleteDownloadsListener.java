/*
 * Dialog listener that asks the settings fragment to delete downloads. It ignores which button was
 * pressed.
 */
package com.evsalix.xtremefit;

import android.content.DialogInterface;

class DeleteDownloadsListener implements DialogInterface.OnClickListener {

    final SettingsActivity.SettingsFragment fragment;

    DeleteDownloadsListener(SettingsActivity.SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.deleteDownloads();
    }

}
