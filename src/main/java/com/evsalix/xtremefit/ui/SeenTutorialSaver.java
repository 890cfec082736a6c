/*
 * Records that the tutorial has been seen by writing true under seen_tutorial in the private Prefs
 * preferences file, committed through SharedPreferencesCompat.apply. As a Runnable it runs on
 * whatever thread the caller chooses.
 */
package com.evsalix.xtremefit.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.evsalix.xtremefit.SharedPreferencesCompat;

final class SeenTutorialSaver implements Runnable {
    
    final Context context;
    
    SeenTutorialSaver(final Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        final SharedPreferences settings = context.getSharedPreferences(
                "Prefs", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("seen_tutorial", true);
        SharedPreferencesCompat.apply(editor);
    }

} // class SeenTutorialSaver
