package com.evsalix.xtremefit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.evsalix.xtremefit.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * List preference with several choices (android:entries / android:entryValues). The chosen values
 * are stored as one string, in entry order and joined by ",", e.g. "0,1,2", as ApplicationService
 * reads reminder_days and reminder_hours.
 */
public class MultiSelectListPreference extends DialogPreference {
	// Separator of the stored values.
	private static final String SEPARATOR = ",";
	// Must stay in ascending order for obtainStyledAttributes.
	private static final int[] ATTRS = { android.R.attr.entries, android.R.attr.entryValues };

	CharSequence[] mEntries;
	CharSequence[] mEntryValues;
	// Stored selection.
	Set<String> mValues = new HashSet<String>();
	// Selection being edited in the dialog (MultiChoiceListener).
	Set<String> mNewValues = new HashSet<String>();
	boolean mPreferenceChanged;

	public MultiSelectListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
		mEntries = a.getTextArray(0);
		mEntryValues = a.getTextArray(1);
		a.recycle();
	}

	@Override
	protected void onClick() {
		// Each time the dialog is opened, editing starts from the stored selection.
		mNewValues.clear();
		mNewValues.addAll(mValues);
		mPreferenceChanged = false;
		super.onClick();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		boolean[] checked = new boolean[mEntryValues.length];
		for (int i = 0; i < mEntryValues.length; i++) {
			checked[i] = mNewValues.contains(mEntryValues[i].toString());
		}
		builder.setMultiChoiceItems(mEntries, checked, new MultiChoiceListener(this));
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult && mPreferenceChanged) {
			String value = join(mNewValues);
			if (callChangeListener(value)) {
				setValue(value);
			}
		}
		mPreferenceChanged = false;
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		setValue(restorePersistedValue ? getPersistedString(null) : (String) defaultValue);
	}

	void setValue(String value) {
		mValues.clear();
		mValues.addAll(StringUtils.split(value, SEPARATOR));
		persistString(value);
	}

	/**
	 * The selected values in the order of mEntryValues, joined by SEPARATOR.
	 */
	String join(Set<String> values) {
		List<String> ordered = new ArrayList<String>();
		for (CharSequence entryValue : mEntryValues) {
			if (values.contains(entryValue.toString())) {
				ordered.add(entryValue.toString());
			}
		}
		return TextUtils.join(SEPARATOR, ordered);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// The edited selection is kept, as the dialog may still be open.
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.values = join(mNewValues);
		state.changed = mPreferenceChanged;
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
		mNewValues.clear();
		mNewValues.addAll(StringUtils.split(savedState.values, SEPARATOR));
		mPreferenceChanged = savedState.changed;
		super.onRestoreInstanceState(savedState.getSuperState());
	}

	static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new MultiSelectSavedStateCreator();

		String values;
		boolean changed;

		SavedState(Parcel source) {
			super(source);
			values = source.readString();
			changed = source.readInt() != 0;
		}

		SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeString(values);
			dest.writeInt(changed ? 1 : 0);
		}
	}
}
