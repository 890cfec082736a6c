package com.evsalix.xtremefit.ui;

import android.content.DialogInterface;

class WorkoutFilterClickListener implements DialogInterface.OnClickListener {
	final WorkoutDetailsFragment fragment;
	final int filterType;
	
	WorkoutFilterClickListener(WorkoutDetailsFragment workout, int resource) {
		fragment = workout;
		filterType = resource;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		switch (filterType) {
		case 2131165184:
			// Body part filter
			fragment.mBodypartFilter = which - 1;
			break;
			
		case 2131165185:
			// Equipment filter
			fragment.mEquipmentFilter = which - 1;
			break;
		}
		
		// The list reloads for every filter type, including ones not matched above.
		fragment.reloadListView();
	}
}
