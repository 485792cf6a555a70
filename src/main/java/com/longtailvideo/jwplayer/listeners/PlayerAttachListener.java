package com.longtailvideo.jwplayer.listeners;

import com.longtailvideo.jwplayer.player.PlayerWrapper;

/**
 * Is given each new player that a PlayerManager builds.
 */
public interface PlayerAttachListener {
    /**
     * Called before the player is told whether to autostart and before it is prepared, so the
     * listener can still add its own listeners.
     */
    void attachPlayer(PlayerWrapper player);
}
