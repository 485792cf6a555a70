/*
 * Mutes or unmutes the page player and records the same value in the player layer.
 */
package com.jwplayer.bridge;

import com.longtailvideo.jwplayer.core.PlayerLayer;
import com.longtailvideo.jwplayer.core.PlayerBridge;

public final class MuteController {
    public final PlayerBridge player;
    private final PlayerLayer playbackState;

    public MuteController(final PlayerBridge player,
                             final PlayerLayer playbackState) {
        this.player = player;
        this.playbackState = playbackState;
    }

    public void setMute(boolean mute) {
        player.runJavascript(String.format("playerInstance.setMute(%s);", mute), true, true);
        // The layer is updated right after the script call, without waiting for a page event.
        playbackState.setMuted(mute);
    }
}
