/*
 * Saves a weight typed in the weight dialog. The unit chosen in the spinner becomes the fragment's
 * display unit, and the entered number is converted from that unit to pounds. The result is then
 * synced onto the fragment's current profile, and the keyboard is hidden.
 */
package com.evsalix.xtremefit.ui;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.Spinner;

import com.evsalix.xtremefit.util.UIUtils;

class WeightSaveListener implements DialogInterface.OnClickListener {

    private final Spinner unitsSpinner;
    private final EditText weightField;
    private final FragmentActivity activity;
    private final UserProfileFragment fragment;

    WeightSaveListener(UserProfileFragment fragment, Spinner unitsSpinner, EditText weightField, FragmentActivity activity) {
        this.fragment = fragment;
        this.unitsSpinner = unitsSpinner;
        this.weightField = weightField;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The unit must be stored first, because the conversion below reads it as its source unit.
        this.fragment.mUnits = this.unitsSpinner.getSelectedItemPosition();

        double weight = UnitConverterUtils.getEditTextValue(this.weightField);
        // Weights are kept in pounds, matching the pound-based reading in the profile view
        // updater. For example, 80 in the kilogram position is stored as its pound equivalent.
        weight = UnitConverterUtils.convertFrom(weight,
                this.fragment.mUnits, UnitConverterUtils.UNIT_LBS);

        this.fragment.syncUserWeight(this.fragment.mProfile,
                weight, 0L);

        // The keyboard is hidden using the spinner as the view reference, after the sync call
        // returns.
        UIUtils.hideSoftInput(this.activity, this.unitsSpinner);
    }
}
