/*
 * Applies a picked date to the shared Calendar and passes its millis and the stored dateString to
 * the workout log fragment.
 */
package com.evsalix.xtremefit.ui;

import android.widget.DatePicker;

import java.util.Calendar;

class WorkoutLogDateSetListener implements DatePickerFragment.OnPickerDateSet {
	final WorkoutLogFragment fragment;
	final Calendar calendar;
	final String dateString;
	
	WorkoutLogDateSetListener(WorkoutLogFragment fragment, Calendar cal, String dateStr) {
		this.fragment = fragment;
		calendar = cal;
		dateString = dateStr;
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Only year, month and day change, so the calendar's existing time of day is kept;
		// monthOfYear is zero-based, as Calendar expects.
		calendar.set(year, monthOfYear, dayOfMonth);
		fragment.changeDateSelection(dateString, calendar.getTimeInMillis(), false, true);
	}
	
}
