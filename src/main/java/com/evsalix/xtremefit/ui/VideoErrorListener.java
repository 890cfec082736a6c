package com.evsalix.xtremefit.ui;

import android.media.MediaPlayer;

import com.evsalix.xtremefit.R;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
	final VideoPlayerFragment fragment;
	
	VideoErrorListener(VideoPlayerFragment player) {
		fragment = player;
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
		// Error state
        fragment.mCurrentState = VideoPlayerFragment.STATE_ERROR;
        fragment.mTargetState = VideoPlayerFragment.STATE_ERROR;
        
        // Report video error if fragment is active
        if (fragment.isResumed()) {
			fragment.showControllerStatus(R.string.error_video_playback);
			fragment.showMediaPreview(true);
			
			// Release the media player when the media server died
	        if (framework_err == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
	        	fragment.releasePlayer();
	        	fragment.showMediaController(false);
	        }
        }
        
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
	}
}
