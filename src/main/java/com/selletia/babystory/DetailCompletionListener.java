package com.selletia.babystory;

import android.media.MediaPlayer;

final class DetailCompletionListener implements MediaPlayer.OnCompletionListener {
    private DetailActivity owner;

    DetailCompletionListener(DetailActivity parent) {
        owner = parent;
    }

    /**
     * This runs when playback ends, releases the finished player and resets the button label and
     * playing flag.
     */
    public void onCompletion(MediaPlayer arg0) {
        arg0.release();
        owner.playButton.setText("播放");
        owner.playing = false;
    }
}
