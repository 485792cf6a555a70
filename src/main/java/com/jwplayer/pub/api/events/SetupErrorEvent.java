package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent when the player could not be set up; it will not play.
 */
public class SetupErrorEvent extends Event {
    private final String message;
    /**
     * Unlike ErrorEvent no Throwable is carried; only message and code describe the failure.
     */
    private final int code;

    public SetupErrorEvent(JWPlayer player, String message, int code) {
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
