package com.evsalix.xtremefit.ui;

/**
 * Deferred call to startMediaPlayer with the arguments 100 and false.
 */
class ThumbnailStartRunnable implements Runnable {
    private final ThumbnailFragment fragment;

    ThumbnailStartRunnable(ThumbnailFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        this.fragment.startMediaPlayer(100, false);
    }
}
