package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent when an ad could not be played but the ad break goes on; codes as in AdErrorEvent.
 */
public class AdWarningEvent extends Event {
    /**
     * adErrorCode and code are two separate codes, each stored as given; nothing here maps one to
     * the other.
     */
    private final String tag;
    private final String message;
    private final int adErrorCode;
    private final int code;

    /**
     * Nothing here checks tag or message, so either may be null.
     */
    public AdWarningEvent(JWPlayer player, String tag, String message, int adErrorCode, int code) {
        super(player);
        this.tag = tag;
        this.message = message;
        this.adErrorCode = adErrorCode;
        this.code = code;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public int getAdErrorCode() {
        return adErrorCode;
    }

    public int getCode() {
        return code;
    }
}
