package com.evsalix.xtremefit.ui;

/**
 * Restarts playback at the fragment's pending seek position, passes the three flags through, then
 * shows the controller.
 */
class RestartPlayerRunnable implements Runnable {
	final VideoPlayerFragment fragment;
	final boolean firstFlag;
	final boolean secondFlag;
	final boolean thirdFlag;
	
	RestartPlayerRunnable(VideoPlayerFragment player, boolean first, boolean second, boolean third) {
		fragment = player;
		firstFlag = first;
		secondFlag = second;
		thirdFlag = third;
	}
	
    @Override
    public void run() {
		// Restart player
		fragment.restartPlayer(fragment.mSeekWhenPrepared, firstFlag, secondFlag, thirdFlag);
		// Show controller
		fragment.showMediaController(true);
    }
}
