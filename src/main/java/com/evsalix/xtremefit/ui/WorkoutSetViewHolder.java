/*
 * Caches one workout set row's reps and weight inputs, duration label and duration row, looked up
 * once from the row view, together with that row's index.
 */
package com.evsalix.xtremefit.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evsalix.xtremefit.R;

class WorkoutSetViewHolder {
	EditText repsInput;
	EditText weightInput;
	TextView durationView;
	View rowView;
	int index;
	
	WorkoutSetViewHolder(View view, int rowIndex) {
		repsInput = (EditText) view.findViewById(R.id.workout_set_reps);
		weightInput = (EditText) view.findViewById(R.id.workout_set_weight);
		durationView = (TextView) view.findViewById(R.id.workout_set_duration);
		rowView = view.findViewById(R.id.workout_set_duration_row);
		// rowIndex is stored as given and is not checked against the views found.
		index = rowIndex;
	}
}
