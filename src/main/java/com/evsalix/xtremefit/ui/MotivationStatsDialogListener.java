/*
 * When the dialog is confirmed, reads the UserStats of the adapter row at the captured position
 * and passes them to updateUserStats for the fragment's profile.
 */
package com.evsalix.xtremefit.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.database.Cursor;

import com.evsalix.xtremefit.provider.model.UserStats;

class MotivationStatsDialogListener implements OnClickListener {
	final MotivationGalleryFragment fragment;
	final int position;

	MotivationStatsDialogListener(MotivationGalleryFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		final Cursor data = (Cursor) fragment.mAdapter.getItem(position);
		UserStats stats = fragment.getUserStats(data);
		
		// If getUserStats returns null for the row, the update is skipped.
		if (stats != null){
			fragment.updateUserStats(fragment.mProfile, stats, true, true);
		}
	}

}
