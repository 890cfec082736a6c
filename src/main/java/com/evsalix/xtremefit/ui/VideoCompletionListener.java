/*
 * Marks playback as completed. If the fragment is resumed, it also rewinds the seek position to
 * zero and calls prepareStartMediaPlayer with every flag false.
 */
package com.evsalix.xtremefit.ui;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoPlayerFragment fragment;
	
	VideoCompletionListener(VideoPlayerFragment player) {
		fragment = player;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Completed state
		fragment.mCurrentState  = VideoPlayerFragment.STATE_PLAYBACK_COMPLETED;
		// Both states are set even when the fragment is not resumed, so the completed state
		// survives until it resumes.
		fragment.mTargetState  = VideoPlayerFragment.STATE_PLAYBACK_COMPLETED;
		
		// Complete if fragment is active
		if (fragment.isResumed()) {
			// Zeroing the seek position first makes the following prepare start from the
			// beginning.
			fragment.mSeekWhenPrepared = 0;
			fragment.prepareStartMediaPlayer(false, false, false);
		}
	}
}
