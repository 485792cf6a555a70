/*
 * Holds how the related overlay was closed as a free-form string; getMethod returns it exactly as
 * received.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent when the related-items overlay closes.
 */
public class RelatedCloseEvent extends Event {
    private final String method;

    public RelatedCloseEvent(JWPlayer player, String method) {
        super(player);
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
