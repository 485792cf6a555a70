package com.longtailvideo.jwplayer.listeners;

import com.longtailvideo.jwplayer.player.PlayerWrapper;

/**
 * Is given each new player that its PlayerManager builds for it.
 */
public interface PlayerAttachListener {
    void attachPlayer(PlayerWrapper player);
}
