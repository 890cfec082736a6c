/*
 * Dialog fragment for a 24-hour time picker. It starts at the time given as "time" milliseconds in
 * its arguments, or at the current time, and forwards the chosen hour and minute to an optional
 * OnPickerTimeSet listener.
 */
package com.evsalix.xtremefit.ui;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    /**
     * Held only in this field and not in the arguments, so a recreated fragment has no listener
     * until setOnPickerTimeSet is called again.
     */
    OnPickerTimeSet mPickerTimeSet = null;

    public TimePickerFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current time as the default values for the picker
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        Bundle args = getArguments();
        if (args != null) {
            // With arguments but no "time" key the value is 0, the epoch, shown in the device's
            // time zone.
            c.setTimeInMillis(args.getLong("time"));
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
        }

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), this, hour, minute, true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (mPickerTimeSet != null) {
            mPickerTimeSet.onTimeSet(view, hourOfDay, minute);
        }
    }

    public void setOnPickerTimeSet(OnPickerTimeSet pickerTimeSet) {
        mPickerTimeSet = pickerTimeSet;
    }

    public interface OnPickerTimeSet {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute);
    }
}
