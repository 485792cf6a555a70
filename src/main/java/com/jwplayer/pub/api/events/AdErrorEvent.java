/*
 * Holds one ad failure for listeners: the tag, a message and two numeric codes, all final and read
 * back through plain getters.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent when an ad fails; adErrorCode is the ad standard's error code, code the player's.
 */
public class AdErrorEvent extends Event {
    private final String tag;
    private final String message;
    private final int adErrorCode;
    private final int code;

    /**
     * adErrorCode comes before code and both are int, so swapped arguments compile without warning
     * and hand listeners the wrong code in each getter.
     */
    public AdErrorEvent(JWPlayer player, String tag, String message, int adErrorCode, int code) {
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
