package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent when a sharing method (a network, a link) is clicked.
 */
public class SharingClickEvent extends Event {
    /**
     * Names the sharing method clicked, as a string; it is not checked here.
     */
    private final String method;

    public SharingClickEvent(JWPlayer player, String method) {
        super(player);
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
