/*
 * Handles the reminder dialog's negative button. If the dialog has a button listener, that
 * listener receives BUTTON_NEGATIVE and the checkbox state. Otherwise the state is saved under the
 * dialog's property name.
 */
package com.evsalix.xtremefit.ui;

import android.content.DialogInterface;

class ReminderCancelListener implements DialogInterface.OnClickListener {

    private final ReminderDialogFragment dialog;

    ReminderCancelListener(ReminderDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogButton, int id) {
        if (this.dialog.mButtonListener != null) {
            this.dialog.mButtonListener.onButton(DialogInterface.BUTTON_NEGATIVE,
                    this.dialog.reminderChecked());
        } else {
            ReminderDialogFragment.saveReminder(this.dialog.getActivity(),
                    this.dialog.mPropName,
                    this.dialog.reminderChecked());
        }

        // cancel, unlike dismiss on the OK path, also fires the dialog's cancel callback before
        // closing it.
        dialogButton.cancel();
    }
}
