package com.longtailvideo.jwplayer.core.setup.errors;

/**
 * Reports errors and warnings to the listeners of the player's ERROR and WARNING events.
 */
public interface ErrorReporter {

    void reportError(String message, Throwable cause, int code);

    void reportError(String message, int code);

    /**
     * Warnings go to WARNING listeners, not ERROR ones, and carry no cause.
     */
    void reportWarning(String message, int code);
}
