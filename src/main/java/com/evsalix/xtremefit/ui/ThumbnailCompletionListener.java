/*
 * When thumbnail playback completes, this calls the fragment's prepareStartMediaPlayer, the same
 * call made once the player is prepared.
 */
package com.evsalix.xtremefit.ui;

import android.media.MediaPlayer;

class ThumbnailCompletionListener implements MediaPlayer.OnCompletionListener {

    private final ThumbnailFragment fragment;

    ThumbnailCompletionListener(ThumbnailFragment fragment) {
        this.fragment = fragment;
    }

    public void onCompletion(MediaPlayer mp) {
        this.fragment.prepareStartMediaPlayer();
    }
}
