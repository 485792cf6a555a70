package com.longtailvideo.jwplayer.listeners;

import com.google.android.exoplayer2.Timeline;

/**
 * Hears the playback of a player: its state, its errors and its timeline.
 */
public interface PlaybackListener {
    /**
     * playbackState is a Player.STATE_* value. Playback listeners hear each state change before
     * track listeners do.
     */
    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    void onError(Exception e);

    void onTimelineChanged(Timeline timeline, Object manifest);
}
