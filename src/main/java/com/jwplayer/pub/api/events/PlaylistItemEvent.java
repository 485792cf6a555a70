/*
 * Pairs the newly current playlist item with its index; both are fixed at construction and
 * returned unchanged.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

/**
 * Sent when the playlist item at index becomes the current one.
 */
public class PlaylistItemEvent extends Event {
    /**
     * Nothing here ties this value to the item or to a playlist size; it is returned exactly as
     * given.
     */
    private final int index;
    private final PlaylistItem playlistItem;

    public PlaylistItemEvent(JWPlayer player, int index, PlaylistItem playlistItem) {
        super(player);
        this.index = index;
        this.playlistItem = playlistItem;
    }

    public int getIndex() {
        return index;
    }

    public PlaylistItem getPlaylistItem() {
        return playlistItem;
    }
}
