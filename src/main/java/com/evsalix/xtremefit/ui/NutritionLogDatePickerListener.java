/*
 * Applies a picked date to the given Calendar and reports its millisecond time to
 * NutritionLogFragment.changeDateSelection under dateKey.
 */
package com.evsalix.xtremefit.ui;

import android.widget.DatePicker;

import com.evsalix.xtremefit.ui.DatePickerFragment.OnPickerDateSet;

import java.util.Calendar;

class NutritionLogDatePickerListener implements OnPickerDateSet {

	final NutritionLogFragment fragment;
	final Calendar calendar;
	final String dateKey;
	
	NutritionLogDatePickerListener(NutritionLogFragment fragment, Calendar calendar, String dateKey){
		this.fragment = fragment;
		this.calendar = calendar;
		this.dateKey = dateKey;
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Only year, month and day change, so the calendar keeps its time of day; monthOfYear is
		// zero-based, as Calendar expects.
		this.calendar.set(year, monthOfYear, dayOfMonth);
		this.fragment.changeDateSelection(this.dateKey, this.calendar.getTimeInMillis(), false, true);
	}

}
