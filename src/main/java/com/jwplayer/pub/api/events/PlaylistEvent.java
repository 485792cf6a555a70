/*
 * Hands listeners the newly loaded playlist. The list reference is kept as passed, without a copy,
 * so getPlaylist returns the very list object the event was built with.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import java.util.List;

/**
 * Sent when a new playlist is loaded.
 */
public class PlaylistEvent extends Event {
    private final List<PlaylistItem> playlist;

    public PlaylistEvent(JWPlayer player, List<PlaylistItem> playlist) {
        super(player);
        this.playlist = playlist;
    }

    public List<PlaylistItem> getPlaylist() {
        return playlist;
    }
}
