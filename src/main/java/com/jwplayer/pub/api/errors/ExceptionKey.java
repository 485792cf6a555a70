package com.jwplayer.pub.api.errors;

/**
 * What kind of fault a playback error is.
 */
public enum ExceptionKey {
    /** The media could not be loaded: network, server or source format. */
    SOURCE,
    /** Any other fault. */
    UNKNOWN
}
