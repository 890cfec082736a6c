/*
 * Shows a media thumbnail for one path. Images are loaded through the activity's ImageFetcher,
 * while videos get a lazily created VideoView added to the root layout, which plays inline or
 * hands off to an external player. onCreateView reads the id and path, and onActivityCreated loads
 * the video setting and picks image or video handling. configureVideoViewer, showMediaPlayer and
 * startMediaPlayer switch between the thumbnail image and the video with its MediaController. For
 * video paths, a click on the image opens the external player and a click elsewhere on the root
 * toggles inline playback.
 */
package com.evsalix.xtremefit.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.util.IImageFetcherActivity;
import com.evsalix.xtremefit.util.IOUtilities;
import com.evsalix.xtremefit.util.ImageFetcher;
import com.evsalix.xtremefit.util.LogUtils;
import com.evsalix.xtremefit.util.ToastUtils;
import com.evsalix.xtremefit.util.URLUtils;
import com.evsalix.xtremefit.widget.RoundedImageView;

public class ThumbnailFragment extends Fragment implements View.OnClickListener {
    public static final String PROP_ID = "_id";
    public static final String PROP_PATH = "_path";

    RoundedImageView mCtlImage;
    VideoView mCtlVideo;
    MediaController mMediaController;
    RelativeLayout mRootView;
    long mId = 0;
    String mPath;
    /**
     * "inline" plays in the VideoView, and "none" is forced while offline. Any value other than
     * "inline" leaves the video without a path.
     */
    String mVideoSettings;
    /**
     * Stays null when the activity does not implement IImageFetcherActivity, and then
     * onActivityCreated loads no content at all.
     */
    ImageFetcher mImageFetcher = null;

    MediaPlayer.OnPreparedListener mPreparedListener = new ThumbnailPreparedListener(this);
    MediaPlayer.OnErrorListener mErrorListener = new ThumbnailErrorListener(this);
    MediaPlayer.OnCompletionListener mCompletionListener = new ThumbnailCompletionListener(this);

    public ThumbnailFragment() {
    }

    /**
     * Does nothing for non-video paths. The VideoView is built once per view and stored in
     * mCtlVideo before showMediaPlayer runs. So the showMediaPlayer(true) call below finds it set
     * and does not call back into this method.
     */
    void configureVideoViewer() {
        if (URLUtils.isVideo(mPath, null)) {
            // The thumbnail image becomes a tap target for the external player, which onClick
            // handles.
            mCtlImage.setImageResource(R.drawable.ic_action_volume_up);
            mCtlImage.setOnClickListener(this);

            if (mCtlVideo == null) {
                mCtlVideo = new VideoView(mCtlImage.getContext());
                mCtlVideo.setId(R.id.ctlVideo);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mRootView.addView(mCtlVideo, params);

                mCtlVideo.setOnPreparedListener(mPreparedListener);
                mCtlVideo.setOnErrorListener(mErrorListener);
                mCtlVideo.setOnCompletionListener(mCompletionListener);
            }

            try {
                boolean inline = "inline".equalsIgnoreCase(mVideoSettings);
                showMediaPlayer(inline);

                if (!inline) {
                    // Not inline: no path is given, so nothing loads, and showMediaPlayer(false)
                    // above has left the image visible.
                    mCtlVideo.setVideoPath(null);
                } else {
                    int deviceWidth =
                            getResources().getDimensionPixelSize(R.dimen.preview_video_portrait_width);

                    // The one portrait-width dimension becomes a minimum width on single-pane
                    // layouts and a minimum height on two-pane layouts.
                    if (!getResources().getBoolean(R.bool.has_two_panes)) {
                        mCtlVideo.setMinimumWidth(deviceWidth);
                    } else {
                        mCtlVideo.setMinimumHeight(deviceWidth);
                    }

                    mCtlVideo.setVideoPath(mPath);
                }
            } catch (Exception e) {
                // Any failure falls back to showing the image and stopping the video.
                LogUtils.LOGE("viewFragment", "Unsupported Uri: " + mPath);
                showMediaPlayer(false);
            }
        }
    }

    void loadConfiguration() {
        SharedPreferences prefs = getActivity().getSharedPreferences(
                "Prefs", Activity.MODE_PRIVATE);

        // Retrieve current settings
        mVideoSettings = prefs.getString("video_settings", "inline");
        // Offline, every setting other than "none" is lowered to "none", so a stored "inline" does
        // not load a video without a network.
        if (!IOUtilities.isNetworkConnected(getActivity()) &&
                !"none".equalsIgnoreCase(mVideoSettings)) {
            mVideoSettings = "none";
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        loadConfiguration();

        if (activity instanceof IImageFetcherActivity) {
            mImageFetcher = ((IImageFetcherActivity) activity).getImageFetcher();
        }

        if (mImageFetcher != null) {
            mCtlImage.setVisibility(View.VISIBLE);
            if (URLUtils.isImage(mPath)) {
                mImageFetcher.loadImage(mPath, mCtlImage);
            } else if (URLUtils.isVideo(mPath, null)) {
                configureVideoViewer();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (URLUtils.isVideo(mPath, null)) {
            // A click on the image leaves the app for an external player. A click on the root goes
            // inline whatever the video setting is, and toggles between pause and start.
            if (view == mCtlImage) {
                startVideoIntent();
            } else {
                // Preview video inline
                showMediaPlayer(true);

                if (mCtlVideo.isPlaying()) {
                    mCtlVideo.pause();
                } else {
                    mCtlVideo.start();
                    ToastUtils.showDebugToast(view.getContext(), new StringBuffer()
                            .append("Showing: ").append(mPath), false);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Saved state is read after the arguments, so a restored id and path replace the original
        // ones.
        Bundle args = getArguments();
        if (args != null) {
            mId = args.getLong(PROP_ID);
            mPath = args.getString(PROP_PATH);
        }

        if (savedInstanceState != null) {
            mId = savedInstanceState.getLong(PROP_ID);
            mPath = savedInstanceState.getString(PROP_PATH);
        }

        // Clearing both makes configureVideoViewer build a VideoView for this new root instead of
        // keeping one from an earlier view.
        mCtlImage = null;
        mCtlVideo = null;

        mRootView = (RelativeLayout) inflater.inflate(
                R.layout.thumbnail_fragment, container, false);
        mCtlImage = (RoundedImageView) mRootView.findViewById(R.id.ctlImage);
        mRootView.setOnClickListener(this);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops playback together with the view, and forces a new VideoView and media controller
        // on the next onCreateView.
        releaseVideoViewer();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(PROP_ID, mId);
        outState.putString(PROP_PATH, mPath);
    }

    void prepareStartMediaPlayer() {
        // Posts ThumbnailStartRunnable through runInUIThread, so it runs later and not inside the
        // caller.
        UINavigationUtils.runInUIThread(getActivity(), new ThumbnailStartRunnable(this));
    }

    /**
     * A second call does nothing, since mCtlVideo is already null.
     */
    void releaseVideoViewer() {
        if (mCtlVideo != null) {
            mCtlVideo.stopPlayback();
            mCtlVideo = null;
            mMediaController = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the controller is hidden when the fragment stops being visible to the user;
        // playback is not stopped here.
        if (!isVisibleToUser) {
            showMediaController(false);
        }
    }

    void showMediaController(boolean showHide) {
        if (mMediaController != null) {
            if (showHide) {
                mMediaController.show();
            } else {
                mMediaController.hide();
            }
        }
    }

    /**
     * showIt swaps image and video. True shows the video and its controller, creating the
     * VideoView if needed; false stops any playback and shows the image.
     */
    void showMediaPlayer(boolean showIt) {
        if (showIt && mCtlVideo == null) {
            configureVideoViewer();
        }

        if (!showIt && mCtlVideo != null && mCtlVideo.isPlaying()) {
            mCtlVideo.stopPlayback();
        }

        mCtlImage.setVisibility(showIt ? View.GONE : View.VISIBLE);
        if (mCtlVideo != null) {
            mCtlVideo.setVisibility(showIt ? View.VISIBLE : View.GONE);
        }

        showMediaController(showIt);
    }

    /**
     * The controller is created once per VideoView, anchored to the fragment's root and shown at
     * once only if the fragment is visible. currentPosition is in milliseconds and is applied only
     * when forward seeking is possible.
     */
    void startMediaPlayer(int currentPosition, boolean playIt) {
        if (mCtlVideo != null) {
            if (mMediaController == null) {
                mMediaController = new MediaController(mCtlVideo.getContext());
                mMediaController.setAnchorView(getView());
                mMediaController.setMediaPlayer(mCtlVideo);
                mCtlVideo.setMediaController(mMediaController);
                mCtlVideo.setKeepScreenOn(true);
                if (isVisible()) {
                    mMediaController.show();
                }
            }

            // A position of 0 on a seekable video restarts it from the beginning. On a
            // non-seekable one the position is left unchanged.
            if (mCtlVideo.canSeekForward()) {
                mCtlVideo.seekTo(currentPosition);
            }

            if (playIt) {
                mCtlVideo.start();
            } else {
                mCtlVideo.pause();
            }
        }
    }

    void startVideoIntent() {
        try {
            Intent videoIntent = new Intent(Intent.ACTION_VIEW);
            Uri video = Uri.parse(mPath);
            videoIntent.setDataAndType(video, "video/*");
            startActivity(videoIntent);
        } catch (Exception e) {
            LogUtils.LOGE("viewFragment", "Could not start player: " + mPath);
        }
    }
}
