/*
 * Plays a video either inline, through a MediaPlayer drawing on a SurfaceView, or by handing its
 * location to another app with an ACTION_VIEW intent. The mode comes from the inline argument or
 * from the "video_settings" preference, which is forced to "none" when there is no network.
 * onCreate reads path, position and inline flag; onCreateView finds the widgets; onActivityCreated
 * picks the mode and registers the surface, click and touch callbacks. A click on the preview
 * image creates the player lazily; surfaceCreated then either creates it or reattaches the
 * existing one, and restartPlayer applies sizing, seeking and start or pause. mCurrentState and
 * mTargetState record the player lifecycle, and isInPlaybackState gates every MediaPlayer query
 * made for VideoControllerView.
 */
package com.evsalix.xtremefit.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.util.IOUtilities;
import com.evsalix.xtremefit.util.LogUtils;
import com.evsalix.xtremefit.widget.RoundedImageView;
import com.evsalix.xtremefit.widget.VideoControllerView;
import com.evsalix.xtremefit.widget.VideoControllerView.MediaPlayerControl;

import java.io.IOException;

/**
 * Fragment that plays a video inline or sends an intent to an external player,
 * depending on the configuration.
 */
public class VideoPlayerFragment extends Fragment implements SurfaceHolder.Callback, View.OnClickListener, MediaPlayerControl {	
	private static final String VIDEO_URL = "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4";
	/**
	 * Keys shared by the argument bundle read in onCreate and the saved-state bundle written in
	 * onSaveInstanceState; path, position and inline appear in both.
	 */
	private static final String PROP_FULLSCREEN = "_fullscreen";	
	private static final String PROP_POSITION = "_position"; 
	public static final String PROP_INLINE = "_inline";
	public static final String PROP_PATH = "_path";	
	public static final String PROP_ID = "_id";
	private static final String LOG_TAG = "VideoPlayerFragment";
	
	/**
	 * isInPlaybackState treats PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED as the states
	 * where the MediaPlayer may be queried or driven; ERROR, IDLE and PREPARING block those calls.
	 */
	static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	static final int STATE_PLAYBACK_COMPLETED = 5;
	
	RoundedImageView mCtlImage;
	SurfaceHolder mSurfaceHolder;
	VideoControllerView mController;
	SurfaceView mSurfaceView;
	MediaPlayer mMediaPlayer;	
    ViewGroup mRootView;
	/**
	 * "inline" (compared case-insensitively) plays inside the fragment; any other value, such as
	 * "none", makes a click open an external player.
	 */
	String mVideoSettings;
    /**
     * What the player has actually reached, while mTargetState records what the fragment wants
     * next, even before the player is ready.
     */
    int mCurrentState = STATE_IDLE;
    int mCurrentBufferPercentage = 0;
    int mTargetState = STATE_IDLE;
    /**
     * Start as the surface's layout params and are replaced by the media's own size when
     * restartPlayer refreshes; surfaceChanged compares them with the new surface size.
     */
    int mVideoHeight = 0;
    /**
     * Playback position in milliseconds still to be applied; it is set from arguments or saved
     * state and cleared by restartPlayer and releasePlayer.
     */
    int mSeekWhenPrepared = 0;
    int mVideoWidth = 0;
	String mPath = null;
    boolean mFullScreen = false;
	/**
	 * True only after initVideoPlayer accepted a data source; cleared again in onDetach unless the
	 * instance is retained and keeps its player.
	 */
	boolean mReady = false;
	boolean mInLine = false;
    	
	/**
	 * Each listener is built with this fragment; the player listeners are attached in
	 * preparePlayer and the touch listener to the root view.
	 */
	OnTouchListener mScreenTouched = new VideoTouchListener(this);
	OnPreparedListener mPreparedListener = new VideoPreparedListener(this);
	OnBufferingUpdateListener mBufferingUpdateListener = new VideoBufferingListener(this);
	OnErrorListener mErrorListener = new VideoErrorListener(this);
	OnCompletionListener mCompletionListener = new VideoCompletionListener(this);
	    	
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
				
    	// Check for valid configuration
    	if (mInLine) {
    		// An inline argument skips the preference and network check in loadConfiguration.
    		mVideoSettings = "inline";
    	} else {    	
    		loadConfiguration();
    	}
    	    
    	// The controller is rebuilt lazily in preparePlayer with the current activity.
    	mController = null;
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		mCtlImage.setOnClickListener(this);
        mRootView.setOnTouchListener(mScreenTouched);
    	        
        // Configure initial surface size
    	LayoutParams params = mSurfaceView.getLayoutParams();
    	// These may be the layout's size constants rather than pixels until a refresh in
    	// restartPlayer replaces them with the video's dimensions.
    	mVideoWidth = params.width;
    	mVideoHeight = params.height;
	}

	@Override
    public void onClick(View v) {
        final int id = v.getId();
        
        switch (id) {
        case R.id.ctlImage:
        	// Click on video launches inline or external player depending on configuration
        	final boolean inline = "inline".equalsIgnoreCase(mVideoSettings);
        	
        	// Show or hide the inline player
        	showMediaPlayer(inline);
        	        	        		
        	// External mode: the inline surface has just been hidden, so its controller is hidden
        	// too before the intent starts.
        	if (!inline) {
        		showMediaController(false);
        		
        		// Open external player
        		startVideoIntent();
        	}
        }
    }

	@Override
    public void onCreate(Bundle bundle) {
    	super.onCreate(bundle);

    	// Defaults first; the arguments and then the saved state override them, so a saved state
    	// wins over the arguments.
    	mReady = false;
    	mFullScreen = false;
    	mInLine = false;
    	mCurrentBufferPercentage = 0;
    	
    	Bundle args = getArguments();    	
    	// New video?
    	if (args != null) {
    		mPath = args.getString(PROP_PATH);
    		mSeekWhenPrepared = args.getInt(PROP_POSITION, 0);
    		mInLine = args.getBoolean(PROP_INLINE);
    		if (mInLine) {
    			// Inline players keep this instance across configuration changes, which is why
    			// onDetach keeps mReady for retained instances.
    			setRetainInstance(true);
    		}
    	}
    	// Provide a default path if none is configured
    	if (TextUtils.isEmpty(mPath)) {
    		mPath = VIDEO_URL;
    	}
    	
    	// The saved path is the one written by onSaveInstanceState, which already had the default
    	// applied.
    	if (bundle != null) {
        	// Restore state
        	mPath = bundle.getString(PROP_PATH);
        	mFullScreen = bundle.getBoolean(PROP_FULLSCREEN);
        	mSeekWhenPrepared = bundle.getInt(PROP_POSITION, 0);
        	mInLine = bundle.getBoolean(PROP_INLINE);
    	}
	}
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Not attached to the container here; the fragment framework adds the returned view
    	// itself.
    	mRootView = (ViewGroup)inflater.inflate(R.layout.video_fragment_view, container, false);
    	
		// Get references to widgets
		mCtlImage = (RoundedImageView)mRootView.findViewById(R.id.ctlImage);
		mSurfaceView = (SurfaceView)mRootView.findViewById(R.id.surfaceView);
		return mRootView;
    }
    
    @Override
    public void onDestroy() {
        // Only release when initVideoPlayer accepted a data source.
        if (mReady) {
        	// Release resources
            releasePlayer();
        }
        
        super.onDestroy();
    }
    
    @Override
    public void onDetach() {
        // A retained instance keeps mReady so that a later onDestroy still releases the player;
        // playback is paused either way.
        if (!getRetainInstance()) {
        	mReady = false;
        }
        pause();
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
    	super.onSaveInstanceState(bundle);
    	
    	// Save current state
    	bundle.putString(PROP_PATH, mPath);
    	bundle.putBoolean(PROP_FULLSCREEN, mFullScreen);
    	bundle.putBoolean(PROP_INLINE, mInLine);
    	// A live player's position replaces any pending one, so a video saved at 42000 ms resumes
    	// there instead of at the old pending value.
    	if (mMediaPlayer != null) {
    		mSeekWhenPrepared = mMediaPlayer.getCurrentPosition();
    	}
    	bundle.putInt(PROP_POSITION, mSeekWhenPrepared);
    }

	@Override
	public void pause() {
        // Only a prepared player that is playing is paused. The target becomes PAUSED regardless,
        // which also stops surfaceChanged from restarting playback, since that requires a
        // PREPARING target.
        if (isInPlaybackState()) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mCurrentState = STATE_PAUSED;
            }
        }
        mTargetState = STATE_PAUSED;
	}
    
	/**
	 * Binds the player to a surface: listeners, display and controller are set, and prepareAsync
	 * runs only when prepare is true; reattaching an already prepared player passes false.
	 * mTargetState becomes PREPARING in both cases.
	 */
	void preparePlayer(SurfaceHolder holder, boolean prepare) {
    	// When the surface changes, this fragment's callback is removed from the previous holder.
    	if (mSurfaceHolder != holder) {
    		mSurfaceHolder.removeCallback(this);
    	}
    	mSurfaceHolder = holder;
    	
		// Attach player to the surface
		if (mMediaPlayer != null && holder != null) {
	    	FragmentActivity activity = getActivity();
		    
		    if (mController == null) {
		    	mController = new VideoControllerView(activity);
		    }
		    
    		try {
            	mCurrentBufferPercentage = 0;
            	
            	mMediaPlayer.setOnPreparedListener(mPreparedListener);
            	mMediaPlayer.setOnErrorListener(mErrorListener);
            	mMediaPlayer.setOnCompletionListener(mCompletionListener);
            	mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            			    	
            	mMediaPlayer.setDisplay(holder);
            	mController.setMediaPlayer(this);
        		mController.setAnchorView(mRootView);
    	        // The loading message stays until restartPlayer hides the message pane.
    	        mController.showMessagePane(true, getString(R.string.progress_loading_video), false);
    	        if (prepare) {
    	        	// Prepare asynchronously
    	        	mMediaPlayer.prepareAsync();
    	        	// prepareAsync returns at once; readiness is reported later to
    	        	// mPreparedListener.
    	        	mCurrentState = STATE_PREPARING;
    	        }
        		mTargetState = STATE_PREPARING;
        	} catch (IllegalStateException e) {
        		LogUtils.LOGE(LOG_TAG, "MediaPlayer - Prepare Async failed");
                mCurrentState = STATE_ERROR;
                mTargetState = STATE_ERROR;
        	}
		}
	}
    
    /**
     * Posts a RestartPlayerRunnable carrying these flags through UINavigationUtils.runInUIThread,
     * so the work runs on the UI thread whichever thread calls this.
     */
    void prepareStartMediaPlayer(boolean seek, boolean start, boolean refresh) {
		// Start player on the UI thread
		UINavigationUtils.runInUIThread(getActivity(), new RestartPlayerRunnable(this, seek, start, refresh));
    }

    /**
     * Resets then releases the player; the finally block clears the reference, states and pending
     * seek even when that fails, so showMediaPlayer(true) can build a new player afterwards.
     */
    void releasePlayer() {
    	// Clear the reference
        if (mMediaPlayer != null) {
        	LogUtils.LOGD(LOG_TAG, "Releasing media player");
        	try {
        		// Reset player before releasing
        		mMediaPlayer.reset();
        		mMediaPlayer.release();
        	} catch (IllegalStateException e) {
        		LogUtils.LOGE(LOG_TAG, "Failed to release player");
        	} finally {
        		// Clear state
        		mCurrentState = STATE_IDLE;
        		mTargetState = STATE_IDLE;
        		
        		mMediaPlayer = null;
        		mSeekWhenPrepared = 0;    		
        	}
        }
    }

    /**
     * Initialise a player that goes into playback when ready.
     * @param path location of the video
     */
    void initVideoPlayer(String path) {
        // Only the inline mode builds a player; otherwise the surface and controller are hidden.
        if ("inline".equalsIgnoreCase(mVideoSettings)) {
        	boolean prepareAsync = true;
        	
        	FragmentActivity activity = getActivity();
        	if (mMediaPlayer == null) {
        		mMediaPlayer = new MediaPlayer();
        	}        	
        	try {
            	// Try to pause other player
                Intent intent = new Intent("com.android.music.musicservicecommand");
                intent.putExtra("command", "pause");
                activity.sendBroadcast(intent);
            } catch (Exception e) {
           		LogUtils.LOGE(LOG_TAG, "Could not pause mediaservice");
            }
           	
        	try {
            	// Reset everything in case player has been used before
            	mCurrentState = STATE_IDLE;
            	mCurrentBufferPercentage = 0;
        		mMediaPlayer.reset();
        		mMediaPlayer.setScreenOnWhilePlaying(true);
        		// Set type of audio stream for playback
        		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setDataSource(activity.getApplicationContext(), Uri.parse(path));				
				// The data source was accepted, so preparation is attached to whatever holder is
				// current.
				preparePlayer(mSurfaceHolder, prepareAsync);
				mReady = true;
        	} catch (IllegalArgumentException e) {
           		LogUtils.LOGE(LOG_TAG, "IllegalArgumentException - Could not start player");
                mCurrentState = STATE_ERROR;
                mTargetState = STATE_ERROR;
                releasePlayer();
        	} catch (SecurityException e) {
           		LogUtils.LOGE(LOG_TAG, "Security Error - Could not start player");
                mCurrentState = STATE_ERROR;
                mTargetState = STATE_ERROR;
                releasePlayer();
        	} catch (IOException e) {
           		LogUtils.LOGE(LOG_TAG, "IO Error - Could not start player");
                mCurrentState = STATE_ERROR;
                mTargetState = STATE_ERROR;
                releasePlayer();
        	} catch (Exception e) {
        		LogUtils.LOGE(LOG_TAG, "Error - Could not start player");
                mCurrentState = STATE_ERROR;
                mTargetState = STATE_ERROR;
                releasePlayer();
        	}
        } else {
        	showMediaPlayer(false); 
        	showMediaController(false);
        }
    }
    
    /**
     * refresh re-reads the video size and refits the surface; seek means act on start: true starts
     * playback, false pauses a playing player; otherwise playback is left as it is.
     */
    void restartPlayer(int currentPosition, boolean seek, boolean start, boolean refresh) {
		if (mMediaPlayer != null) {
	        try {
	        	// Restart video
		        if (mController != null) {
		        	// Hide message pane if it was being displayed
		        	mController.showMessagePane(false, null, false);
		        }
	        	if (refresh) {
			    	// Reset widths
	        		mVideoWidth = mMediaPlayer.getVideoWidth();
	        		mVideoHeight = mMediaPlayer.getVideoHeight();
	        		
	        		// Width or height 0 means the player doesn't know the video size yet, so the
	        		// surface keeps its current size.
	        		boolean ok = mVideoWidth != 0 && mVideoHeight != 0;
	        		if (ok) {
				    	fixMediaPlayerSize();
	        		}
	        	}
        		// A pending position (0 means none) is applied once the player is prepared.
        		if (currentPosition != 0 && isInPlaybackState()) {
        			mMediaPlayer.seekTo(currentPosition);
        		}
		        if (seek) {
	                if (start) {
		                mMediaPlayer.start();
	                    mCurrentState = STATE_PLAYING;
	                    mTargetState = STATE_PLAYING;
	                } else if (mMediaPlayer.isPlaying()) {
		                mMediaPlayer.pause();
	                    mCurrentState = STATE_PAUSED;
		                mTargetState = STATE_PLAYING;
		            }
		        }
	        } catch (IllegalStateException e) {
       			LogUtils.LOGE(LOG_TAG, "Failed to restart player");
	        } finally {
				// Cleared whether or not the restart succeeded, so a pending position is tried at
				// most once.
				mSeekWhenPrepared = 0;
				mCurrentBufferPercentage = 0;
				showMediaPreview(false);	        	
	        }
		}
    }

    /**
     * message is a string resource id; with no controller the call only hides the (absent)
     * controller.
     */
    void showControllerStatus(int message) {
		// Show a status message on the controller
        if (mController != null) {
	        String text = getString(message);
	        mController.showMessagePane(true, text, false);
        } else {
        	showMediaController(false);
        }
    }
    
    void startVideoIntent() {
		// Open the video in an external player
		try {
	        Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setDataAndType(Uri.parse(mPath), "video/*");
	        startActivity(intent);
        } catch (Exception e) {
        	LogUtils.LOGE("viewFragment", "Could not start player: " + mPath);
        }
    }
    
    /**
     * Fits the video inside the fragment's view while keeping its aspect ratio. For a 1080x1920
     * view and 1280x720 video: scaleX = 0.84375, scaleY = 2.667, the smaller wins, giving a
     * 1080x607 surface.
     */
    void fixMediaPlayerSize() {
    	if (mVideoWidth != 0 && mVideoHeight != 0) {
    		// getView() must already exist, so this runs only after onCreateView.
    		int screenWidth = getView().getWidth();
    		int screenHeight = getView().getHeight();
    		LayoutParams p = mSurfaceView.getLayoutParams();
    		
    		float sh = screenHeight;
    		float sw = screenWidth;
    		
    		float vw = mVideoWidth;
    		float vh = mVideoHeight;
    		
    		float scaleY = sh / vh; 
    		float scaleX = sw / vw;
    		
    		float minScale = Math.min(scaleX, scaleY);
    		
    		p.width = (int)(minScale * vw);
    		p.height = (int)(minScale * vh);
    		mSurfaceView.setLayoutParams(p);
    	}
    }

    /**
     * play true creates the player if there is none and shows the surface; false stops a playing
     * player and shows the preview image. Visibility changes only when the surface state differs
     * from play.
     */
    void showMediaPlayer(boolean play) {
		if (play && mMediaPlayer == null) {
			// Need to initialise the player
			initVideoPlayer(mPath);
		}
		// stop() rather than pause(), so this player must be prepared again before it can play.
		if (!play && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			// Need to stop playing
			mMediaPlayer.stop();
		}
		boolean visible = mSurfaceView.getVisibility() == View.VISIBLE;
		if (visible != play) {
			// Show preview
	        mCtlImage.setVisibility(play ? View.GONE : View.VISIBLE);
	        // Show surface view
	        mSurfaceView.setVisibility(play ? View.VISIBLE : View.GONE);
		}
    }

    void showMediaController(boolean show) {
    	if (mController != null) {
    		if (show) {
    			mController.show();
    		} else {
    			mController.hide();
    		}
    	}
    }

    /**
     * Reads "video_settings" from the private "Prefs" file, defaulting to "inline", then falls
     * back to "none" when offline, which sends clicks to the external intent.
     */
    void loadConfiguration() {
		// Read the configuration from shared preferences
    	SharedPreferences prefs = getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
		String defaultValue = "inline";
    	mVideoSettings = prefs.getString("video_settings", defaultValue); // set via preferences
    	boolean connected = IOUtilities.isNetworkConnected(getActivity());
    	// Check for valid configuration
    	if (!connected && !"none".equalsIgnoreCase(mVideoSettings)) {
    		// If we are trying to stream the video and there is no network then disable inline
    		mVideoSettings = "none";
    	}
    }

    /**
     * Null check because this can run from restartPlayer before the views exist.
     */
    void showMediaPreview(boolean preview) {
        if (mCtlImage != null) {
        	mCtlImage.setVisibility(preview ? View.VISIBLE: View.GONE);
        }
    }
    
    // Required for VideoControllerView
	/* (non-Javadoc)
	 * @see com.evsalix.xtremefit.widget.VideoControllerView.MediaPlayerControl#canPause()
	 */
	@Override
	public boolean canPause() {
		// Pause and seek capabilities only require a player to exist, not a prepared one.
		return mMediaPlayer != null;
	}

	/* (non-Javadoc)
	 * @see com.evsalix.xtremefit.widget.VideoControllerView.MediaPlayerControl#canSeekBackward()
	 */
	@Override
	public boolean canSeekBackward() {
		return mMediaPlayer != null;
	}

	/* (non-Javadoc)
	 * @see com.evsalix.xtremefit.widget.VideoControllerView.MediaPlayerControl#canSeekForward()
	 */
	@Override
	public boolean canSeekForward() {
		return mMediaPlayer != null;
	}

    /* (non-Javadoc)
     * @see com.evsalix.xtremefit.widget.VideoControllerView.MediaPlayerControl#getBufferPercentage()
     */
    @Override
    public int getBufferPercentage() {
    	// Buffer, position and duration all report 0 until the player is prepared; a paused player
    	// keeps its values in the controller.
    	if (isInPlaybackState()) {
    		return mCurrentBufferPercentage;
    	}
    	return 0;
    }

	/* (non-Javadoc)
	 * @see com.evsalix.xtremefit.widget.VideoControllerView.MediaPlayerControl#getCurrentPosition()
	 */
	@Override
	public int getCurrentPosition() {
    	if (isInPlaybackState()) {
    		return mMediaPlayer.getCurrentPosition();
    	}
    	return 0;
	}

	/* (non-Javadoc)
	 * @see com.evsalix.xtremefit.widget.VideoControllerView.MediaPlayerControl#getDuration()
	 */
	@Override
	public int getDuration() {
    	if (isInPlaybackState()) {
    		return mMediaPlayer.getDuration();
    	}
    	return 0;
	}

	/* (non-Javadoc)
	 * @see com.evsalix.xtremefit.widget.VideoControllerView.MediaPlayerControl#isFullScreen()
	 */
	@Override
	public boolean isFullScreen() {
    	// The flag is only flipped by toggleFullScreen and reported here.
    	return mMediaPlayer != null && mFullScreen;
	}

	/* (non-Javadoc)
	 * @see com.evsalix.xtremefit.widget.VideoControllerView.MediaPlayerControl#isPlaying()
	 */
	@Override
	public boolean isPlaying() {
		return mMediaPlayer != null && isInPlaybackState() && mMediaPlayer.isPlaying();
	}

	/* (non-Javadoc)
	 * @see com.evsalix.xtremefit.widget.VideoControllerView.MediaPlayerControl#seekTo(int)
	 */
	@Override
	public void seekTo(int pos) {
		// Seeks are ignored until the player is prepared.
		if (isInPlaybackState()) {
			mMediaPlayer.seekTo(pos);
		}
	}

	/* (non-Javadoc)
	 * @see com.evsalix.xtremefit.widget.VideoControllerView.MediaPlayerControl#start()
	 */
	@Override
	public void start() {
	    // Before preparation only the wish to play is recorded in mTargetState.
	    if (isInPlaybackState()) {
		    mMediaPlayer.start();
			mCurrentState = STATE_PLAYING;
	    }
		mTargetState = STATE_PLAYING;
	}

	/* (non-Javadoc)
	 * @see com.evsalix.xtremefit.widget.VideoControllerView.MediaPlayerControl#stop()
	 */
	@Override
	public void stop() {
	    // Only a prepared player is stopped.
	    if (mMediaPlayer != null) {
	    	if (isInPlaybackState()) {
		    	// Stop without releasing resources.
			    mMediaPlayer.stop();
	    	}
	    }
	}

	/* (non-Javadoc)
	 * @see com.evsalix.xtremefit.widget.VideoControllerView.MediaPlayerControl#toggleFullScreen()
	 */
	@Override
	public void toggleFullScreen() {
		if (mMediaPlayer != null) {
			mFullScreen = !mFullScreen;
		}
	}

    /**
     * True only for a player whose state is PREPARED, PLAYING, PAUSED or PLAYBACK_COMPLETED.
     */
    private boolean isInPlaybackState() {
        return (mMediaPlayer != null &&
                mCurrentState != STATE_ERROR &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_PREPARING);
    }
    
	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    	// Restart the player if it is playing or paused while still targeting preparation
        boolean isValidState =  (mCurrentState == STATE_PLAYING || mCurrentState == STATE_PAUSED);
        // A size mismatch requests a refresh; with stored size 640x360 and a 1080x608 surface,
        // restartPlayer re-reads the video size and refits.
        boolean hasValidSize = (mVideoWidth == w && mVideoHeight == h);
		// Restarts only a playing or paused player whose target is still the PREPARING set by
		// preparePlayer.
		boolean start = mMediaPlayer != null && isValidState && mTargetState == STATE_PREPARING;
		if (start) {
			restartPlayer(mSeekWhenPrepared, true, true, !hasValidSize);
		}
	}

	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Surface used for rendering - Is ready
		mSurfaceHolder = holder;
		// An existing player is reattached without preparing again and restarted at the pending
		// position, with a size refresh but no start.
		if (mMediaPlayer != null || holder == null) {
			// Has player or no surface
			try {
	    		preparePlayer(mSurfaceHolder, false);
	    		restartPlayer(mSeekWhenPrepared, false, false, true);
			} catch (IllegalStateException e) {
				LogUtils.LOGE(LOG_TAG, "MediaPlayer - Failed to attach media player");
			}
		} else {
			// No player yet: initialise it
			initVideoPlayer(mPath);
		}
	}

	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The holder is dropped so preparePlayer won't use a destroyed surface, and playback
		// pauses.
		mSurfaceHolder = null;
		pause();
	}
}
