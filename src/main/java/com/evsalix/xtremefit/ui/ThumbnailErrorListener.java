/*
 * On any media player error, this hides the thumbnail fragment's player with
 * showMediaPlayer(false).
 */
package com.evsalix.xtremefit.ui;

import android.media.MediaPlayer;

class ThumbnailErrorListener implements MediaPlayer.OnErrorListener {

    private final ThumbnailFragment fragment;

    ThumbnailErrorListener(ThumbnailFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        this.fragment.showMediaPlayer(false);
        // Returning false marks the error as unhandled, so MediaPlayer then calls its completion
        // listener.
        return false;
    }
}
