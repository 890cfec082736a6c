/*
 * Restarts the VideoPlayerFragment's player when run, using the three flags captured at
 * construction, then shows the media controller.
 */
package com.evsalix.xtremefit.ui;

class RestartPlayerRunnable implements Runnable {
	final VideoPlayerFragment fragment;
	final boolean seekFlag;
	final boolean startFlag;
	final boolean refreshFlag;
	
	RestartPlayerRunnable(VideoPlayerFragment player, boolean seek, boolean start, boolean refresh) {
		fragment = player;
		seekFlag = seek;
		startFlag = start;
		refreshFlag = refresh;
	}
	
    /**
     * mSeekWhenPrepared is read when run, not when constructed, so the restart uses the position
     * current at that moment.
     */
    @Override
    public void run() {
		// Restart player
		fragment.restartPlayer(fragment.mSeekWhenPrepared, seekFlag, startFlag, refreshFlag);
		// Show controller
		fragment.showMediaController(true);
    }
}
