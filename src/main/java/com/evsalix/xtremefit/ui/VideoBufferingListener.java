/*
 * Copies each buffering percentage reported by the MediaPlayer into the fragment's
 * mCurrentBufferPercentage.
 */
package com.evsalix.xtremefit.ui;

import android.media.MediaPlayer;

class VideoBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	final VideoPlayerFragment fragment;
	
	VideoBufferingListener(VideoPlayerFragment player) {
		fragment = player;
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		fragment.mCurrentBufferPercentage = percent;
	}
}
