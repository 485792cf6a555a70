package com.jwplayer.ui.state;

/**
 * Kind of media the control bar shows: live, live with a seekable window (DVR), or on demand.
 */
public enum ContentType {
    UNKNOWN, LIVE, DVR, VOD
}
