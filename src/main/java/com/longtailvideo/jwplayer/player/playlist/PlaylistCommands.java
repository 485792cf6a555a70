/*
 * Drives the playlist by running JavaScript on the web player through the bridge: each call
 * becomes "playerInstance." plus a command, so playlistItem(2) sends
 * "playerInstance.playlistItem(2);".
 */
package com.longtailvideo.jwplayer.player.playlist;

import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.player.PlaylistController;

public final class PlaylistCommands implements PlaylistController {

    private final PlayerBridge webBridge;

    public PlaylistCommands(PlayerBridge webBridge) {
        this.webBridge = webBridge;
    }

    @Override
    public final void playlistItem(int index) {
        // The index is formatted as it is, with no range check here.
        String command = String.format("playlistItem(%s);", index);
        webBridge.runJavascript(String.format("playerInstance.%s", command), true, true);
    }

    @Override
    public final void next() {
        String command = "next();";
        webBridge.runJavascript(String.format("playerInstance.%s", command), true, true);
    }
}
