package com.evsalix.xtremefit;

import android.content.SharedPreferences;

/**
 * Writes preference edits without blocking the calling thread.
 */
public class SharedPreferencesCompat {

    private SharedPreferencesCompat() {
    }

    /**
     * Commits the editor's changes asynchronously with {@link SharedPreferences.Editor#apply()},
     * which every supported release has (minSdkVersion 14).
     */
    public static void apply(final SharedPreferences.Editor editor) {
        editor.apply();
    }
}
