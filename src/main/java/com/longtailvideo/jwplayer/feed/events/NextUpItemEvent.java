package com.longtailvideo.jwplayer.feed.events;

import com.jwplayer.pub.api.media.playlists.PlaylistItem;

/**
 * The item the feed plays next.
 */
public final class NextUpItemEvent {
    /**
     * Stored as given and not checked, so it may be null.
     */
    public final PlaylistItem item;

    public NextUpItemEvent(PlaylistItem item) {
        this.item = item;
    }
}
