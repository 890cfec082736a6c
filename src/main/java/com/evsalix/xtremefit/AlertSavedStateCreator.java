/*
 * Rebuilds AlertPreference.SavedState objects from a Parcel and allocates typed arrays of them, as
 * Android's Parcelable.Creator contract requires when preference state is restored.
 */
package com.evsalix.xtremefit;

import android.os.Parcel;
import android.os.Parcelable;

final class AlertSavedStateCreator implements Parcelable.Creator<AlertPreference.SavedState> {
	
	@Override
	public AlertPreference.SavedState createFromParcel(Parcel in) {
		return new AlertPreference.SavedState(in);
	}
	
	@Override
	public AlertPreference.SavedState[] newArray(int size) {
		return new AlertPreference.SavedState[size];
	}
	
}
