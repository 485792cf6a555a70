package com.longtailvideo.jwplayer.player;

import com.google.android.exoplayer2.ExoPlayer;

/**
 * The player of an HLS stream, which also keeps the index of the video variant it shows (-1 until
 * one is known).
 */
public class HlsPlayerWrapper extends PlayerWrapper {
    /**
     * Only players built for C.TYPE_HLS sources carry this index.
     */
    public int qualityIndex = -1;

    public HlsPlayerWrapper(ExoPlayer exoPlayer) {
        super(exoPlayer);
    }
}
