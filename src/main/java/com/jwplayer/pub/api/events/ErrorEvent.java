package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent when playback fails. exception is the cause when there is one, else null.
 */
public class ErrorEvent extends Event {
    private final String message;
    /**
     * code and message are stored as given; nothing here ties one to the other.
     */
    private final int code;
    private final Throwable exception;

    public ErrorEvent(JWPlayer player, String message, int code, Throwable exception) {
        super(player);
        this.message = message;
        this.code = code;
        this.exception = exception;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    /**
     * Check for null before calling methods on the result.
     */
    public Throwable getException() {
        return exception;
    }
}
