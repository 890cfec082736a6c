/*
 * Date picker callback for LogReportFragment that writes the picked date into a calendar and
 * passes it on as millis for the property given at construction.
 */
package com.evsalix.xtremefit.ui;

import android.widget.DatePicker;

import java.util.Calendar;

class LogReportDatePickerListener implements DatePickerFragment.OnPickerDateSet {

    final LogReportFragment fragment;
    final Calendar calendar;
    final String property;
    
    LogReportDatePickerListener(final LogReportFragment fragment, Calendar calendar, String property) {
        this.fragment = fragment;
        this.calendar = calendar;
        this.property = property;
    }
    
    @Override
    public void onDateSet(DatePicker picker, int year, int month,
            int day) {
        // Only year, month and day are set, so the calendar keeps its time of day, and month is
        // zero-based as the picker reports it. The calendar is the caller's own instance and is
        // changed in place.
        calendar.set(year, month, day);
        fragment.changeDateSelection(property, calendar.getTimeInMillis(), false, true);
    }

} // class: LogReportDatePickerListener
