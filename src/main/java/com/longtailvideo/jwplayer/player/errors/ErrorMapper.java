/*
 * Maps any exception to an ErrorInfo. Only an ExoPlaybackException of source type becomes code 1
 * with SOURCE; everything else, null included since instanceof fails on null, becomes code 0 with
 * UNKNOWN.
 */
package com.longtailvideo.jwplayer.player.errors;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.jwplayer.pub.api.errors.ExceptionKey;

/**
 * Sorts the player's exceptions into the error kinds and codes the page knows.
 */
public final class ErrorMapper {
    public static final int CODE_UNKNOWN = 0;
    public static final int CODE_SOURCE = 1;

    private ErrorMapper() {
    }

    public static ErrorInfo map(Exception e) {
        if (e instanceof ExoPlaybackException && ((ExoPlaybackException) e).type == ExoPlaybackException.TYPE_SOURCE) {
            return new ErrorInfo(CODE_SOURCE, ExceptionKey.SOURCE);
        }
        return new ErrorInfo(CODE_UNKNOWN, ExceptionKey.UNKNOWN);
    }
}
