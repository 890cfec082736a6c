package com.evsalix.xtremefit.ui;

import android.content.DialogInterface;
import android.widget.DatePicker;

/**
 * Button click listener for handling the date button clicks in the DatePickerFragment
 */
class DatePickerClickListener implements DialogInterface.OnClickListener {
    final DatePickerFragment fragment;
    final DatePicker picker;

    DatePickerClickListener(DatePickerFragment f, DatePicker view) {
        this.fragment = f;
        this.picker = view;
    }

    /** (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clearing focus makes the picker commit a value still being typed before the fields are
        // read. getMonth is zero-based, so March arrives as 2.
        picker.clearFocus();
        fragment.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
    }
}
