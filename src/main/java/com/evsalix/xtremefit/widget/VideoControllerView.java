/*
 * Drives a MediaPlayerControl from an overlay that starts hidden. show() makes it visible,
 * refreshes the buttons and times, starts a once-a-second progress loop and, while auto-hide is
 * on, schedules hide() after DEFAULT_TIMEOUT; hide() cancels both posted runnables. The seek bar
 * works on a 0 to 1000 scale mapped onto the player's duration. Without a player set, clicks,
 * button updates and progress updates do nothing.
 */
package com.evsalix.xtremefit.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evsalix.xtremefit.R;

import java.util.Locale;

/**
 * Media controller overlay laid over the bottom of its anchor: play/pause, a seek bar with the
 * current and total time, a fullscreen toggle and a message pane above them. It hides itself
 * after a few seconds unless a message is shown.
 */
public class VideoControllerView extends FrameLayout implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	/**
	 * The player the controller drives.
	 */
	public interface MediaPlayerControl {
		void start();

		void pause();

		void stop();

		int getDuration();

		int getCurrentPosition();

		void seekTo(int pos);

		boolean isPlaying();

		int getBufferPercentage();

		boolean canPause();

		boolean canSeekBackward();

		boolean canSeekForward();

		boolean isFullScreen();

		void toggleFullScreen();
	}

	private static final int DEFAULT_TIMEOUT = 3000;
	private static final int PROGRESS_INTERVAL = 1000;

	MediaPlayerControl mPlayer;
	ViewGroup mAnchor;
	ImageButton mPauseButton;
	ImageButton mFullscreenButton;
	SeekBar mProgress;
	TextView mCurrentTime;
	TextView mEndTime;
	TextView mMessage;
	/**
	 * True while the user drags the seek bar, so the progress loop does not move the thumb under
	 * the finger.
	 */
	boolean mDragging = false;
	/**
	 * Read by show() to decide whether to schedule the hide.
	 */
	boolean mAutoHide = true;

	final Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	final Runnable mProgressRunnable = new Runnable() {
		@Override
		public void run() {
			// The loop ends by not reposting once the controller is no longer visible.
			if (getVisibility() == View.VISIBLE) {
				if (!mDragging) {
					setProgress();
				}
				postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};

	public VideoControllerView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.media_controller, this, true);
		mPauseButton = (ImageButton) findViewById(R.id.pause);
		mFullscreenButton = (ImageButton) findViewById(R.id.fullscreen);
		mProgress = (SeekBar) findViewById(R.id.mediacontroller_progress);
		mCurrentTime = (TextView) findViewById(R.id.time_current);
		mEndTime = (TextView) findViewById(R.id.time);
		mMessage = (TextView) findViewById(R.id.ctl_message);

		mPauseButton.setOnClickListener(this);
		mFullscreenButton.setOnClickListener(this);
		mProgress.setMax(1000);
		mProgress.setOnSeekBarChangeListener(this);
		setVisibility(View.GONE);
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
		updateButtons();
	}

	/**
	 * Adds the controller to the bottom of the anchor, moving it from any earlier anchor.
	 */
	public void setAnchorView(ViewGroup view) {
		// For the same anchor nothing happens, so the view is never added twice.
		if (mAnchor != view) {
			// Removed from its old parent first, since a view that already has a parent cannot be
			// added to another.
			if (getParent() instanceof ViewGroup) {
				((ViewGroup) getParent()).removeView(this);
			}
			mAnchor = view;
			mAnchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
	}

	/**
	 * Shows text over the controls, or clears it. A shown message keeps the controller up until
	 * the message is cleared, unless autoHide is true.
	 */
	public void showMessagePane(boolean show, String text, boolean autoHide) {
		mMessage.setText(text);
		mMessage.setVisibility(show ? View.VISIBLE : View.GONE);
		// Clearing the message turns auto-hide back on, but the hide is only scheduled by the next
		// show().
		mAutoHide = !show || autoHide;
		if (show) {
			show();
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
		updateButtons();
		setProgress();
		// Removing before posting keeps repeated show() calls from running several progress loops.
		removeCallbacks(mProgressRunnable);
		post(mProgressRunnable);
		// Restarts the timeout from this call; with auto-hide off, no hide stays pending.
		removeCallbacks(mHideRunnable);
		if (mAutoHide) {
			postDelayed(mHideRunnable, DEFAULT_TIMEOUT);
		}
	}

	public void hide() {
		removeCallbacks(mHideRunnable);
		removeCallbacks(mProgressRunnable);
		setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (mPlayer == null) {
			return;
		}
		if (v == mPauseButton) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			} else {
				mPlayer.start();
			}
		} else if (v == mFullscreenButton) {
			mPlayer.toggleFullScreen();
		}
		show();
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		if (fromUser && mPlayer != null) {
			// Maps the 0 to 1000 bar onto the duration, e.g. progress 250 of a 90000ms clip seeks
			// to 22500ms; the long math avoids int overflow for clips over about 35 minutes.
			int position = (int) ((long) mPlayer.getDuration() * progress / 1000L);
			mPlayer.seekTo(position);
			mCurrentTime.setText(stringForTime(position));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
		mDragging = true;
		// No hide while dragging; onStopTrackingTouch calls show(), which schedules it again.
		removeCallbacks(mHideRunnable);
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		mDragging = false;
		show();
	}

	void updateButtons() {
		if (mPlayer != null) {
			mPauseButton.setImageResource(mPlayer.isPlaying() ? android.R.drawable.ic_media_pause
					: android.R.drawable.ic_media_play);
			mPauseButton.setEnabled(mPlayer.canPause());
			mProgress.setEnabled(mPlayer.canSeekBackward() || mPlayer.canSeekForward());
			mFullscreenButton.setSelected(mPlayer.isFullScreen());
		}
	}

	void setProgress() {
		if (mPlayer != null) {
			int position = mPlayer.getCurrentPosition();
			int duration = mPlayer.getDuration();
			// Skipped for a zero or negative duration, which would divide by zero or give a
			// meaningless ratio; the bar keeps its last value.
			if (duration > 0) {
				mProgress.setProgress((int) (1000L * position / duration));
			}
			// Buffer percentage 0 to 100 scaled to the bar's 1000 steps, e.g. 45% becomes 450.
			mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
			mCurrentTime.setText(stringForTime(position));
			mEndTime.setText(stringForTime(duration));
		}
	}

	/**
	 * Example: 3725000ms is 3725s, shown as 1:02:05; 65000ms, under an hour, is shown as 01:05.
	 */
	static String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
