/*
 * Shows a date picker dialog seeded from the optional "time" argument or, without it, from the
 * current date. onDateSet passes a chosen date on to the callback registered with
 * setOnPickerDateSet. When UIUtils.hasGingerbread() is true, the dialog gets no date-set listener
 * and uses its own Cancel and OK buttons instead.
 */
package com.evsalix.xtremefit.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.evsalix.xtremefit.util.UIUtils;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment
		implements DatePickerDialog.OnDateSetListener
{
	public interface OnPickerDateSet {

	    void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);

	}

	/**
	 * Stays null until setOnPickerDateSet is called, and onDateSet checks for null, so a date
	 * picked with no callback registered is dropped.
	 */
	OnPickerDateSet mPickerDateSet = null;

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
	{
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
		
		Bundle args = getArguments();
		if (args != null && args.containsKey("time")) {
			// "time" is read as epoch milliseconds and overrides the current date. Calendar.MONTH
			// is zero-based, which is the form DatePickerDialog takes.
			c.setTimeInMillis(args.getLong("time"));
	        year = c.get(Calendar.YEAR);
	        month = c.get(Calendar.MONTH);
	        day = c.get(Calendar.DAY_OF_MONTH);
		}

		// With a null listener the dialog itself reports no date. The OK button set below carries
		// this fragment and the picker instead.
		DatePickerDialog.OnDateSetListener listener = UIUtils.hasGingerbread() ? null : this;
		
        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), listener, year, month, day);
        if (UIUtils.hasGingerbread()) {
        	DatePicker picker = DatePickerCompat.getDatePicker(dialog);
        	// A null click listener leaves the Cancel button doing nothing but close the dialog.
        	dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), (DialogInterface.OnClickListener)null);
        	dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DatePickerClickListener(this, picker));
        }

        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
    	// A picked date is ignored while no callback is registered.
    	if (mPickerDateSet != null) {
    		mPickerDateSet.onDateSet(view, year, month, day);
    	}
    }
    
    public void setOnPickerDateSet(OnPickerDateSet onPickerDateSet) {
    	mPickerDateSet = onPickerDateSet;
    }
    
}
