package com.longtailvideo.jwplayer.player;

/**
 * Playlist commands to the page (PlaylistCommands).
 */
public interface PlaylistController {
    void playlistItem(int index);

    void next();
}
