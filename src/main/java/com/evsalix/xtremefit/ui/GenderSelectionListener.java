/*
 * Stores the selected spinner position as the BMI fragment's gender and recomputes BMI info only
 * when the position changed.
 */
package com.evsalix.xtremefit.ui;

import android.view.View;
import android.widget.AdapterView;

class GenderSelectionListener implements AdapterView.OnItemSelectedListener {
	final BMICalculatorFragment fragment;
	
	GenderSelectionListener(BMICalculatorFragment bmi) {
		fragment = bmi;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
            long id) {
		// The old value is kept before overwriting, so selecting position 1 again after 1 triggers
		// no refresh.
		int gender = fragment.mGender;
		fragment.mGender = pos;
		if (gender != fragment.mGender) fragment.refreshBMIInfo();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
