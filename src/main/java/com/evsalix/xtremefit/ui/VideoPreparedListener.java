/*
 * When the MediaPlayer finishes preparing, records the target state. If the fragment is resumed,
 * it also stores the current state and video size and calls prepareStartMediaPlayer, passing true
 * as the third flag only when both dimensions are non-zero.
 */
package com.evsalix.xtremefit.ui;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoPlayerFragment fragment;
	
	VideoPreparedListener(VideoPlayerFragment player) {
		fragment = player;
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Prepared state
		fragment.mTargetState  = VideoPlayerFragment.STATE_PREPARED;
		
		// When the fragment is not resumed only mTargetState changes; mCurrentState and the stored
		// size keep their earlier values.
		if (fragment.isResumed()) {
			fragment.mCurrentState = VideoPlayerFragment.STATE_PREPARED;
			fragment.mVideoWidth = mp.getVideoWidth();
			fragment.mVideoHeight = mp.getVideoHeight();
			
			boolean scaleFlag = false;
	        // A player with no video track reports 0 for width and height, so the flag stays
	        // false.
	        if (fragment.mVideoWidth != 0 && fragment.mVideoHeight != 0) {
	        	// Video dimensions are known
	        	scaleFlag = true;
	        }
	        
			fragment.prepareStartMediaPlayer(true, false, scaleFlag);
		}
	}
}
