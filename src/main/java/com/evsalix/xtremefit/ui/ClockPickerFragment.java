/*
 * Shows a dialog with hour, minute and second pickers, preset from a millisecond duration argument
 * and titled from an argument or a default string. The OK button's listener is built with this
 * fragment, the three pickers and the view. onTimeSet forwards picked values to the callback
 * registered through setOnPickerTimeSet, if any. toMilliSeconds turns the parts back into a
 * duration.
 */
package com.evsalix.xtremefit.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.widget.NumberPicker;

public class ClockPickerFragment extends DialogFragment {

	public interface OnPickerTimeSet {
		void onTimeSet(View view, int hour, int min, int sec);
	}

	public static final String PROP_TIME			= "time";
	public static final String PROP_TITLE			= "title";

	OnPickerTimeSet	mPickerTimeSet					= null;

	/**
	 * Inverse of the split in onCreateDialog: 1 h 2 min 5 s gives 3,600,000 + 120,000 + 5,000 =
	 * 3,725,000 ms.
	 */
	public static long toMilliSeconds(int hour, int min, int sec) {
		return (long) (3600 * 1000 * hour) + (60 * 1000) * min + (sec * 1000);
	}

	@SuppressLint({ "InflateParams" })
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int hour = 0, min = 0, sec = 0;
		String title = null;

		Bundle bundle = getArguments();
		if (bundle != null) {
			title = bundle.getString(PROP_TITLE);

			// Splits the duration into whole hours, minutes and seconds and drops leftover
			// milliseconds; 3,725,000 ms gives 1, 2 and 5. A missing time key reads as 0.
			long millis = bundle.getLong(PROP_TIME);
			hour = (int) ((millis / 3600000));
			millis = millis % 3600000;
			min = (int) (millis / 60000);
			millis = millis % 60000;
			sec = (int) (millis / 1000);
		}
		final FragmentActivity activity = getActivity();
		final LayoutInflater inflater = activity.getLayoutInflater();

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		} else {
			builder.setTitle(R.string.time_exercise);
		}
		View view = inflater.inflate(R.layout.dialog_clock_counter, null);
		NumberPicker hours = (NumberPicker) view.findViewById(R.id.hours);
		NumberPicker minutes = (NumberPicker) view.findViewById(R.id.minutes);
		NumberPicker seconds = (NumberPicker) view.findViewById(R.id.seconds);

		// Hours range from 0 to 23; minutes and seconds range from 0 to 59 and are shown with two
		// digits.
		hours.setMinValue(0);
		hours.setMaxValue(23);
		hours.setValue(hour);

		minutes.setFormatter(NumberPicker.getTwoDigitFormatter());
		minutes.setMinValue(0);
		minutes.setMaxValue(59);
		minutes.setValue(min);

		seconds.setFormatter(NumberPicker.getTwoDigitFormatter());
		seconds.setMinValue(0);
		seconds.setMaxValue(59);
		seconds.setValue(sec);

		builder.setView(view);
		builder.setNegativeButton(getString(android.R.string.cancel), null);
		builder.setPositiveButton(getString(android.R.string.ok),
		new TimePickerClickListener(this, hours, minutes, seconds, view));
		return builder.create();
	}

	/**
	 * A no-op when no callback has been registered.
	 */
	public void onTimeSet(View view, int hourOfDay, int minute, int second) {
		if (mPickerTimeSet != null) {
			mPickerTimeSet.onTimeSet(view, hourOfDay, minute, second);
		}
	}

	public void setOnPickerTimeSet(OnPickerTimeSet pickerTimeSet) {
		mPickerTimeSet = pickerTimeSet;
	}
}
