/*
 * Routes a popup menu item click to NutritionLogFragment.executeMenuCommand with the row position
 * and id captured at construction, and returns false, so the click is not reported as consumed.
 */
package com.evsalix.xtremefit.ui;

import android.support.v7.widget.PopupMenu.OnMenuItemClickListener;
import android.view.MenuItem;

class NutritionLogMenuClickListener implements OnMenuItemClickListener {

	final NutritionLogFragment fragment;
	final int position;
	final long id;
	
	NutritionLogMenuClickListener(NutritionLogFragment fragment, int position, long id){
		this.fragment = fragment;
		this.position = position;
		this.id = id;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		this.fragment.executeMenuCommand(item, this.position, this.id);
		return false;
	}
	
	
}
