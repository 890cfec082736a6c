package com.evsalix.xtremefit.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Weight Unit Spinner Listener: Occurs when the weight unit changes.
 * Converts the previously selected unit weight to the currently selected unit.
 */
class WeightUnitListener implements AdapterView.OnItemSelectedListener {
    final BMICalculatorFragment fragment;

    WeightUnitListener(BMICalculatorFragment fragment) {
        this.fragment = fragment;
    }

    /** (non-Javadoc)
     * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
        // Keep the old unit before overwriting it, because the field still holds a weight in that
        // unit.
        int previousUnit = fragment.mWeightUnit;
        fragment.mWeightUnit = position;

        // Reselecting the current unit leaves the field and the BMI unchanged.
        if (previousUnit != fragment.mWeightUnit) {
            // Read the field rather than mWeight, so values typed since the last change are
            // converted.
            fragment.mWeight = fragment.getEditTextValue(fragment.mCtlWeight);
            fragment.mWeight = fragment.convertWeight(fragment.mWeight, previousUnit, fragment.mWeightUnit);

            // Show the converted value before the BMI is recalculated.
            fragment.mCtlWeight.setText(String.valueOf(fragment.mWeight));
            // Update the BMI value
            fragment.updateBMI();
        }
    }

    /** (non-Javadoc)
     * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapter) {
    }
}
