package com.evsalix.xtremefit;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Time of day preference. Its dialog shows the time in timeAlert; tapping it opens a time picker
 * (AlertTimeListener), and OK stores the picked time in milliseconds.
 */
public class AlertPreference extends DialogPreference implements View.OnClickListener {

	// Dialog content while the dialog is shown, else null.
	View mRootView;
	// Picked time: today's date with the chosen hour and minute.
	long mTimeSet;

	public AlertPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.alertpreference_layout);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		mRootView = view;
		TextView text = (TextView) view.findViewById(R.id.timeAlert);
		text.setOnClickListener(this);
		if (mTimeSet != 0) {
			text.setText(DateUtils.formatDateTime(getContext(), mTimeSet, DateUtils.FORMAT_SHOW_TIME));
		}
	}

	@Override
	public void onClick(View v) {
		// The picker starts at the current setting, or at the present time when none is set.
		Calendar time = Calendar.getInstance(Locale.ENGLISH);
		if (mTimeSet != 0) {
			time.setTimeInMillis(mTimeSet);
		}
		new TimePickerDialog(getContext(), new AlertTimeListener(this), time.get(Calendar.HOUR_OF_DAY),
				time.get(Calendar.MINUTE), DateFormat.is24HourFormat(getContext())).show();
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		mRootView = null;
		if (positiveResult && callChangeListener(mTimeSet)) {
			persistLong(mTimeSet);
		} else {
			// Drops a time picked in a cancelled dialog.
			mTimeSet = getPersistedLong(0);
		}
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// No default value is declared, so this only restores the stored time.
		mTimeSet = getPersistedLong(0);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// The picked time is kept even when persisted, as the dialog may still be open.
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.timeSet = mTimeSet;
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState savedState = (SavedState) state;
		// Restored first, so a dialog that is shown again starts from it.
		mTimeSet = savedState.timeSet;
		super.onRestoreInstanceState(savedState.getSuperState());
	}

	static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new AlertSavedStateCreator();

		long timeSet;

		SavedState(Parcel source) {
			super(source);
			timeSet = source.readLong();
		}

		SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeLong(timeSet);
		}
	}
}
