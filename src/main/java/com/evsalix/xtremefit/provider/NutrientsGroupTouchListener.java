package com.evsalix.xtremefit.provider;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class NutrientsGroupTouchListener implements OnTouchListener {

	final NutrientsPropertyBinder binder;

	NutrientsGroupTouchListener(NutrientsPropertyBinder binder) {
		this.binder = binder;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only the press tags the row; returning false leaves the event to normal touch handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.binder.prepareViewEvent(view);
		}
		return false;
	}

}
