package com.jwplayer.cast;

import android.util.SparseLongArray;

import com.longtailvideo.jwplayer.core.bridge.CaptionsJsBridge;

/**
 * The captions of one cast session: which receiver track each entry of the caption list sent to
 * the page stands for, and the entry that is active (0 is "Off").
 */
final class CastMediaState {
    final JsCastBridge bridge;
    final CaptionTrackConverter converter;
    final CaptionsJsBridge captionsListener;
    /**
     * Null until assigned, so readers must handle the unset state.
     */
    SparseLongArray trackIdsByCaptionIndex;
    /**
     * Starts at 0, which is "Off", so a new session begins with captions off.
     */
    int activeCaptionIndex;

    CastMediaState(JsCastBridge bridge, CaptionTrackConverter converter, CaptionsJsBridge captionsListener) {
        this.bridge = bridge;
        this.converter = converter;
        this.captionsListener = captionsListener;
    }
}
