package com.evsalix.xtremefit.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Checks the builder form again whenever the program name changes, since an empty name keeps Next
 * disabled.
 */
class ProgramNameWatcher implements TextWatcher {
	final WorkoutBuilderFragment fragment;

	ProgramNameWatcher(WorkoutBuilderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		fragment.ensureValidState();
	}
}
