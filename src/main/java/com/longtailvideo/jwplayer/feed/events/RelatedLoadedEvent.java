/*
 * Carries the loaded related items; the constructor keeps the passed list itself, not a copy.
 */
package com.longtailvideo.jwplayer.feed.events;

import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import java.util.List;

/**
 * The related items the feed loaded.
 */
public final class RelatedLoadedEvent {
    public final List<PlaylistItem> items;

    public RelatedLoadedEvent(List<PlaylistItem> items) {
        this.items = items;
    }
}
