package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent when something went wrong that does not stop playback.
 */
public class WarningEvent extends Event {
    private final String message;
    /**
     * No cause is carried, unlike ErrorEvent; playback goes on after a warning.
     */
    private final int code;

    public WarningEvent(JWPlayer player, String message, int code) {
        super(player);
        this.message = message;
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
