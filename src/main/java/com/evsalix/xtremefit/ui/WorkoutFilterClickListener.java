/*
 * Turns a dialog choice into a list filter. It dismisses the dialog, stores the chosen index minus
 * one in the body-part or equipment filter selected by the array resource id, and reloads the
 * list.
 */
package com.evsalix.xtremefit.ui;

import android.content.DialogInterface;

class WorkoutFilterClickListener implements DialogInterface.OnClickListener {
	final WorkoutDetailsFragment fragment;
	final int filterType;
	
	WorkoutFilterClickListener(WorkoutDetailsFragment fragment, int resource) {
		this.fragment = fragment;
		filterType = resource;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		switch (filterType) {
		case com.evsalix.xtremefit.R.array.section_items:
			// Body part filter
			fragment.mBodypartFilter = which - 1;
			break;
			
		case com.evsalix.xtremefit.R.array.equipment_items:
			// Equipment filter
			fragment.mEquipmentFilter = which - 1;
			break;
		}
		
		// The list reloads even for an unmatched resource id, with both filters unchanged.
		fragment.reloadListView();
	}
}
