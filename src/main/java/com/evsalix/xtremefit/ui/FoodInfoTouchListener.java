/*
 * Forwards touch-down events on a row's delete view to the adapter's tagCheckableParent, and
 * returns false so the view still handles the touch normally.
 */
package com.evsalix.xtremefit.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class FoodInfoTouchListener implements OnTouchListener {

	final FoodInfoAdapter adapter;
	
	FoodInfoTouchListener(FoodInfoAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			this.adapter.tagCheckableParent(view);
		}
		return false;
	}
	
}
