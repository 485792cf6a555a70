package com.longtailvideo.jwplayer.related.events;

import com.jwplayer.pub.api.media.playlists.PlaylistItem;import java.util.List;
/**
 * The related items that follow the current item.
 */
public final class RelatedPlaylistEvent {
    public final List<PlaylistItem> playlist;

    public RelatedPlaylistEvent(List<PlaylistItem> playlist) {
        this.playlist = playlist;
    }
}
