/*
 * Forwards a popup menu click to the fragment together with the list position and item id captured
 * when the listener was built.
 */
package com.evsalix.xtremefit.ui;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

class WorkoutMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
	final WorkoutDetailsFragment fragment;
	final int menuPosition;
	final long itemId;
	WorkoutMenuItemClickListener(WorkoutDetailsFragment fragment, int position, long id) {
		this.fragment = fragment;
		menuPosition = position;
		itemId = id;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		fragment.executeMenuCommand(item, menuPosition, itemId);
		// Always returns false, so the click is reported as not consumed whatever the command did.
		return false;
	}
}
