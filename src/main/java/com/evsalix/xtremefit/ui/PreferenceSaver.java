/*
 * When run, writes one boolean under a given key into the private "Prefs" preferences. The
 * context, key and value are fixed at construction, so the save can be posted and executed later.
 */
package com.evsalix.xtremefit.ui;

import android.content.Context;
import android.content.SharedPreferences;

final class PreferenceSaver implements Runnable {

    private final boolean value;
    private final Context context;
    private final String prefKey;

    PreferenceSaver(Context context, String prefKey, boolean value) {
        this.context = context;
        this.prefKey = prefKey;
        this.value = value;
    }

    @Override
    public void run() {
        SharedPreferences preferences = this.context.getSharedPreferences(
                "Prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(this.prefKey, this.value);
        // commit writes synchronously on the calling thread, unlike apply.
        editor.commit();
    }
}
