/*
 * Reacts to the BMI calculator's height unit spinner. When the selected position differs from the
 * stored unit, the height typed in the field is read, converted from the old unit to the new one
 * and written back. The field's input filters and keyboard type are then switched for the new
 * unit, and the BMI is recomputed. Reselecting the stored unit leaves everything unchanged.
 */
package com.evsalix.xtremefit.ui;

import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;

/**
 * Height Unit Spinner Listener: Occurs when the height unit changes.
 * Converts the previously selected unit height to the currently selected unit.
 */
class HeightUnitListener implements AdapterView.OnItemSelectedListener {
    final BMICalculatorFragment fragment;

    HeightUnitListener(BMICalculatorFragment fragment) {
        this.fragment = fragment;
    }

    /** (non-Javadoc)
     * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
        // The spinner position is stored directly as the unit index, so the spinner's entry order
        // must match the unit numbering that convertHeight uses.
        int previousUnit = fragment.mHeightUnit;
        fragment.mHeightUnit = position;

        if (previousUnit != fragment.mHeightUnit) {
            // The field is read again before converting, so edits made since the last unit change
            // are the ones converted.
            fragment.mHeight = fragment.getEditTextValue(fragment.mCtlHeight);
            fragment.mHeight = fragment.convertHeight(fragment.mHeight, previousUnit, fragment.mHeightUnit);

            fragment.mCtlHeight.setText(String.valueOf(fragment.mHeight));
            // Unit 0 takes text input limited by HeightFilters; every other unit takes decimal
            // numbers limited by NumberFilters.
            if (fragment.mHeightUnit == 0) {
                fragment.mCtlHeight.setFilters(fragment.HeightFilters);
                fragment.mCtlHeight.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
            } else {
                fragment.mCtlHeight.setFilters(fragment.NumberFilters);
                fragment.mCtlHeight.setInputType(
                        InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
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
