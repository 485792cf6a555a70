package com.longtailvideo.jwplayer.listeners;

import com.google.android.exoplayer2.PlaybackParameters;

/**
 * Hears changes of a player's playback parameters (its rate).
 */
public interface ParametersListener {
    void onPlaybackParametersChanged(PlaybackParameters parameters);
}
