/*
 * Handles a choice in an exercises filter dialog. The dialog is dismissed, the chosen entry is
 * stored as the body part or equipment filter depending on which string array the dialog was built
 * from, and the list is reloaded.
 */
package com.evsalix.xtremefit.ui;

import android.content.DialogInterface;

import com.evsalix.xtremefit.R;

class FilterDialogClickListener implements DialogInterface.OnClickListener {
    final ExercisesFragment fragment;
    final int filterType;

    FilterDialogClickListener(ExercisesFragment f, int type) {
        this.fragment = f;
        this.filterType = type;
    }

    /** (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        switch (filterType) {
            // Body part filter entries
            case R.array.bodyparts:
                // Entries shift down by one, so tapping entry 0 stores -1 and entry 3 stores 2.
                fragment.mBodypartFilter = which - 1;
                break;

            // Equipment filter entries
            case R.array.equipment:
                fragment.mEquipmentFilter = which - 1;
                break;

            default:
                break;
        }

        fragment.reloadListView();
    }
}
