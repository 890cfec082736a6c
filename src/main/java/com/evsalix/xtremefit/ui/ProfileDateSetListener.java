/*
 * Applies a date chosen in a date picker to a shared calendar. It then reports the resulting epoch
 * millisecond time, under its date key, to the restore fragment.
 */
package com.evsalix.xtremefit.ui;

import android.widget.DatePicker;

import java.util.Calendar;

class ProfileDateSetListener implements DatePickerFragment.OnPickerDateSet {

    private final Calendar calendar;
    private final String dateKey;
    private final ProfileRestoreFragment fragment;

    ProfileDateSetListener(ProfileRestoreFragment fragment, Calendar calendar, String dateKey) {
        this.fragment = fragment;
        this.calendar = calendar;
        this.dateKey = dateKey;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only year, month and day are set, so the calendar keeps its existing time of day.
        // monthOfYear goes straight to Calendar.set, which takes a zero-based month.
        this.calendar.set(year, monthOfYear, dayOfMonth);
        this.fragment.changeDateSelection(this.dateKey, this.calendar.getTimeInMillis(), false, true);
    }
}
