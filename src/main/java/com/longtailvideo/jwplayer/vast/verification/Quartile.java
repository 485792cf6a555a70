package com.longtailvideo.jwplayer.vast.verification;

/**
 * How far into an ad playback has come, in the order it gets there.
 */
public enum Quartile {
    UNKNOWN, START, FIRST, SECOND, THIRD
}
