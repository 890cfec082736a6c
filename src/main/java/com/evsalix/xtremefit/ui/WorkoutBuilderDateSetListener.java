/*
 * Applies a picked date to a shared Calendar, passes its millis and the stored dateString to the
 * workout builder, then asks the fragment to ensure a valid state.
 */
package com.evsalix.xtremefit.ui;

import android.widget.DatePicker;

import java.util.Calendar;

class WorkoutBuilderDateSetListener implements DatePickerFragment.OnPickerDateSet {
	final WorkoutBuilderFragment fragment;
	final Calendar calendar;
	final String dateString;
	
	WorkoutBuilderDateSetListener(WorkoutBuilderFragment fragment, Calendar cal, String dateStr) {
		this.fragment = fragment;
		calendar = cal;
		dateString = dateStr;
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Process view selection
		calendar.set(year, monthOfYear, dayOfMonth);
		// Calendar.set here changes only year, month and day, so the millis keep the calendar's
		// existing time of day; monthOfYear is zero-based, as Calendar expects.
		fragment.changeDateSelection(dateString, calendar.getTimeInMillis(), false);
		fragment.ensureValidState();
	}
	
}
