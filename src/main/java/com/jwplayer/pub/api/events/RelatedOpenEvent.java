/*
 * Bundles three values fixed at construction: the open method, a url and the list of related
 * items. Each getter returns its value unchanged.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import java.util.List;

/**
 * Sent when the related-items overlay opens; method tells how it was opened.
 */
public class RelatedOpenEvent extends Event {
    private final String method;
    /**
     * Stored as a plain string; no parsing or validation of it happens in this class.
     */
    private final String url;
    private final List<PlaylistItem> items;

    public RelatedOpenEvent(JWPlayer player, String method, String url, List<PlaylistItem> items) {
        super(player);
        this.method = method;
        this.url = url;
        this.items = items;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public List<PlaylistItem> getItems() {
        return items;
    }
}
