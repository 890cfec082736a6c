package com.evsalix.xtremefit.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Follows the grams field of the food tracker dialog: the typed amount becomes the dialog's amount
 * and the nutrition summary is shown again for it.
 */
class AmountTextWatcher implements TextWatcher {

	final FoodTrackerDialog dialog;

	AmountTextWatcher(FoodTrackerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		dialog.mAmount = dialog.getEditTextValue(dialog.mCtlWeight);
		// Before the servings are loaded there is no cursor, and nothing is shown.
		dialog.updateTrackerInfo(dialog.mCursorTracker);
	}

}
