/*
 * Shows the media controller on every touch of the video view and leaves the event unconsumed; a
 * press-down also fires performClick.
 */
package com.evsalix.xtremefit.ui;

import android.view.MotionEvent;
import android.view.View;

class VideoTouchListener implements View.OnTouchListener {
	final VideoPlayerFragment fragment;
	
	VideoTouchListener(VideoPlayerFragment player) {
		fragment = player;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) v.performClick();
		
		fragment.showMediaController(true);
		// Returning false lets the view's own touch handling still run after this.
		return false;
	}
}
