package com.evsalix.xtremefit.provider;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class GalleryMoreTouchListener implements OnTouchListener {

	final GalleryPropertyBinder binder;

	GalleryMoreTouchListener(GalleryPropertyBinder binder) {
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
