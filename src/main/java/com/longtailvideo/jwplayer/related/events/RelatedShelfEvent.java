package com.longtailvideo.jwplayer.related.events;

import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import java.util.List;

/**
 * The items of the related shelf.
 */
public final class RelatedShelfEvent {
    public final List<PlaylistItem> items;

    public RelatedShelfEvent(List<PlaylistItem> items) {
        this.items = items;
    }
}
