/*
 * Applies a choice from a filter dialog to NutritionLogFragment after dismissing the dialog, then
 * clears the fragment's mListState and reloads the list.
 */
package com.evsalix.xtremefit.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.evsalix.xtremefit.R;

class NutritionLogFilterListener implements OnClickListener {

	final NutritionLogFragment fragment;
	final int filterId;
	
	NutritionLogFilterListener(NutritionLogFragment fragment, int filterId){
		this.fragment = fragment;
		this.filterId = filterId;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		dialog.dismiss();
		
		// A filterId other than the category array changes no filter, but the list is still
		// reloaded.
		switch (this.filterId){
		// category filter selection; the first entry maps to -1
		case R.array.food_categories_en:
			// For example, choosing the third entry (which = 2) sets mCategoryFilter to 1.
			this.fragment.mCategoryFilter = which - 1;
			this.fragment.showCategoryFilterSelection();
			break;
		}
		
		this.fragment.mListState = null;
		this.fragment.reloadListView();
	}

}
