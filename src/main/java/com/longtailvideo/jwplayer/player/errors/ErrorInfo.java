package com.longtailvideo.jwplayer.player.errors;

import com.jwplayer.pub.api.errors.ExceptionKey;

/**
 * A playback error as the page is told it: its kind and its code.
 */
public final class ErrorInfo {
    public final int code;
    public final ExceptionKey key;

    public ErrorInfo(int code, ExceptionKey key) {
        this.code = code;
        this.key = key;
    }
}
