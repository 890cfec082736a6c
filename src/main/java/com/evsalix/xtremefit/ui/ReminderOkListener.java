/*
 * Handles the reminder dialog's positive button. If the dialog has a button listener, that
 * listener receives BUTTON_POSITIVE and the checkbox state. Otherwise the state is saved under the
 * dialog's property name.
 */
package com.evsalix.xtremefit.ui;

import android.content.DialogInterface;

class ReminderOkListener implements DialogInterface.OnClickListener {

    private final ReminderDialogFragment dialog;

    ReminderOkListener(ReminderDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogButton, int id) {
        if (this.dialog.mButtonListener != null) {
            this.dialog.mButtonListener.onButton(DialogInterface.BUTTON_POSITIVE,
                    this.dialog.reminderChecked());
        } else {
            ReminderDialogFragment.saveReminder(this.dialog.getActivity(),
                    this.dialog.mPropName,
                    this.dialog.reminderChecked());
        }

        // dismiss closes the dialog without firing a cancel callback, unlike cancel on the
        // negative path.
        dialogButton.dismiss();
    }
}
