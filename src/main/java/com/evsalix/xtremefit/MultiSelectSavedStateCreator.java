/*
 * Rebuilds MultiSelectListPreference.SavedState objects from a Parcel and allocates typed arrays
 * of them, as Android's Parcelable.Creator contract requires when preference state is restored.
 */
package com.evsalix.xtremefit;

import android.os.Parcel;
import android.os.Parcelable;

final class MultiSelectSavedStateCreator implements Parcelable.Creator<MultiSelectListPreference.SavedState> {

    @Override
    public MultiSelectListPreference.SavedState createFromParcel(Parcel in) {
        return new MultiSelectListPreference.SavedState(in);
    }

    @Override
    public MultiSelectListPreference.SavedState[] newArray(int size) {
        return new MultiSelectListPreference.SavedState[size];
    }

}
