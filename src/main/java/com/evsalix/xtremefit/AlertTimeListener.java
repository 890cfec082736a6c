/*
 * Handles the time picked in a TimePickerDialog. It builds a Calendar for the current date at the
 * chosen hour and minute, stores its epoch milliseconds in the owning AlertPreference's mTimeSet,
 * and shows that time in the preference's timeAlert text view.
 */
package com.evsalix.xtremefit;

import android.app.TimePickerDialog;
import android.text.format.DateUtils;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

class AlertTimeListener implements TimePickerDialog.OnTimeSetListener {

    final AlertPreference preference;

    AlertTimeListener(AlertPreference preference) {
    	this.preference = preference;
    }

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Without a root view nothing happens, so the picked time is not stored either.
        if (preference.mRootView != null) {
            TextView text = (TextView) preference.mRootView.findViewById(R.id.timeAlert);
            Calendar alertTime = Calendar.getInstance(Locale.ENGLISH);
            alertTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            alertTime.set(Calendar.MINUTE, minute);
            // Seconds are zeroed, but milliseconds keep the value from the current time.
            alertTime.set(Calendar.SECOND, 0);

            preference.mTimeSet = alertTime.getTimeInMillis();
            text.setText(DateUtils.formatDateTime(preference.getContext(), preference.mTimeSet, DateUtils.FORMAT_SHOW_TIME));
        }
    }
	
}
