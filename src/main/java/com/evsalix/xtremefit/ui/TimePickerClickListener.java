/*
 * Handles a clock picker dialog button. It reads the hour, minute and second pickers at click time
 * and passes the three values, together with the view given at construction, to the fragment's
 * onTimeSet.
 */
package com.evsalix.xtremefit.ui;

import android.content.DialogInterface;
import android.view.View;

import com.evsalix.xtremefit.widget.NumberPicker;

/**
 * Button click listener for handling the time button clicks in the ClockPickerFragment
 */
class TimePickerClickListener implements DialogInterface.OnClickListener {
    final NumberPicker hourPicker;
    final NumberPicker minutePicker;
    final NumberPicker secondPicker;
    final View view;
    final ClockPickerFragment fragment;

    TimePickerClickListener(ClockPickerFragment f, NumberPicker hour, NumberPicker minute,
            NumberPicker second, View view) {

        this.fragment = f;
        this.hourPicker = hour;
        this.minutePicker = minute;
        this.secondPicker = second;
        this.view = view;
    }

    /** (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Values are read when the button is pressed, so the pickers' final positions are sent.
        // The which argument is ignored, so any button this listener is attached to calls
        // onTimeSet.
        int nHour = hourPicker.getValue();
        int nMinute = minutePicker.getValue();
        int nSecond = secondPicker.getValue();

        fragment.onTimeSet(view, nHour, nMinute, nSecond);
    }
}
