/*
 * Callback taking a preference screen and the clicked preference, and returning a boolean result.
 */
package com.evsalix.xtremefit.ui;

import android.preference.Preference;
import android.preference.PreferenceScreen;

interface PreferenceTreeClickListener  {
	boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference);
}
