package com.longtailvideo.jwplayer.listeners;

import com.google.android.exoplayer2.video.VideoSize;

/**
 * Hears what may change a player's tracks: the track list itself, the video size, errors and state.
 */
public interface TrackListener {
    /**
     * Carries no tracks: read them through PlayerWrapper.getFormats, which already holds the new
     * ones when this is called.
     */
    void onTracksChanged();

    void onVideoSizeChanged(VideoSize videoSize);

    void onPlayerError(Exception e);

    void onPlayerStateChanged(boolean playWhenReady, int playbackState);
}
