package com.longtailvideo.jwplayer.related.events;

import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import java.util.List;

/**
 * The related items the feed loaded.
 */
public final class RelatedItemsEvent {
    public final List<PlaylistItem> items;

    public RelatedItemsEvent(List<PlaylistItem> items) {
        this.items = items;
    }
}
