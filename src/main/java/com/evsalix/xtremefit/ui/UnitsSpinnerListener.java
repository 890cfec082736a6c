/*
 * Keeps a text field's number consistent with the unit chosen in a spinner. The spinner position
 * is stored as the fragment's mTempUnits. On a real change, the field's value is converted from
 * the old unit to the new one and written back.
 */
package com.evsalix.xtremefit.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

class UnitsSpinnerListener implements AdapterView.OnItemSelectedListener {

    private final EditText tempField;
    private final UserProfileFragment fragment;

    UnitsSpinnerListener(UserProfileFragment fragment, EditText tempField) {
        this.fragment = fragment;
        this.tempField = tempField;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // The old unit is read before it is overwritten so the conversion knows its source.
        // Reselecting the same position changes nothing.
        int oldunits = this.fragment.mTempUnits;
        this.fragment.mTempUnits = position;
        if (oldunits != this.fragment.mTempUnits) {
            double originalValue = UnitConverterUtils
                    .getEditTextValue(this.tempField);
            double newValue = UnitConverterUtils.convertFrom(
                    originalValue, oldunits,
                    this.fragment.mTempUnits);
            // String.valueOf writes the converted double at full precision.
            this.tempField.setText(String.valueOf(newValue));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapter) {
    }
}
