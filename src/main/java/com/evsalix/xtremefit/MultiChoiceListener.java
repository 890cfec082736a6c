/*
 * Keeps MultiSelectListPreference's pending selection in step with checkbox taps by adding or
 * removing the tapped entry's value in mNewValues.
 */
package com.evsalix.xtremefit;

import android.content.DialogInterface;

class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

    final MultiSelectListPreference preference;

    MultiChoiceListener(MultiSelectListPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked) {
            // add and remove return whether the collection changed, so OR-ing keeps
            // mPreferenceChanged true once any tap changes it; this listener never resets the
            // flag.
            preference.mPreferenceChanged |= preference.mNewValues.add(preference.mEntryValues[which].toString());
        }
        else {
            preference.mPreferenceChanged |= preference.mNewValues.remove(preference.mEntryValues[which].toString());
        }
    }

}
