/*
 * Once the media player finishes preparing, this hands control to the fragment's
 * prepareStartMediaPlayer, which the completion listener also calls.
 */
package com.evsalix.xtremefit.ui;

import android.media.MediaPlayer;

class ThumbnailPreparedListener implements MediaPlayer.OnPreparedListener {

    private final ThumbnailFragment fragment;

    ThumbnailPreparedListener(ThumbnailFragment fragment) {
        this.fragment = fragment;
    }

    public void onPrepared(MediaPlayer player) {
        this.fragment.prepareStartMediaPlayer();
    }
}
