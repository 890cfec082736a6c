/*
 * Saves the text typed into a dialog's input as the tips of one workout. It then passes the
 * workout to LogReportFragment.syncUserWorkout together with the fragment's current profile.
 */
package com.evsalix.xtremefit.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.evsalix.xtremefit.provider.model.Workout;
import com.evsalix.xtremefit.provider.model.WorkoutInfo;

class TipsSaveListener implements DialogInterface.OnClickListener {

    final LogReportFragment fragment;
    final EditText input;
    final Workout workout;
    
    TipsSaveListener(final LogReportFragment fragment, final EditText input, final Workout workout) {
        this.fragment = fragment;
        this.input = input;
        this.workout = workout;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        String tips = input.getText().toString();
        // A workout without info gets a new WorkoutInfo first, so the assignment below always has
        // an object to write into. Empty text is stored as an empty string and replaces earlier
        // tips.
        if (workout.info == null) {
            workout.info = new WorkoutInfo();
        }
        workout.info.tips = tips;
        fragment.syncUserWorkout(fragment.mProfile, workout);
    }

} // class: TipsSaveListener
