/*
 * Helpers that get the DatePicker inside a DatePickerDialog and toggle its calendar view.
 */
package com.evsalix.xtremefit.ui;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.os.Build;
import android.widget.DatePicker;

import com.evsalix.xtremefit.util.ReflectionUtils;

import java.lang.reflect.Field;

public class DatePickerCompat {

	private DatePickerCompat() {
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	public static DatePicker getDatePicker(DatePickerDialog datePickerDialog) {
		DatePicker datePicker;

		// Tries a public getDatePicker method by reflection first, then the dialog's private
		// mDatePicker field. It returns null if both fail, and errors are swallowed.
		datePicker = (DatePicker) ReflectionUtils.tryInvoke(datePickerDialog, "getDatePicker");

		if (datePicker == null) {
			try {
				Field datePickerField = DatePickerDialog.class.getDeclaredField("mDatePicker");
				datePickerField.setAccessible(true);
				datePicker = (DatePicker) datePickerField.get(datePickerDialog);
			} catch (Exception e) {
			}
		}
		return datePicker;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setCalendarViewShown(DatePicker datePicker, boolean shown) {
		// A null picker is ignored.
		if (datePicker == null)
			return;

		datePicker.setCalendarViewShown(shown);
	}
}
