/*
 * Holds the one PlayerBridge passed in, so several classes can share it.
 */
package com.jwplayer.bridge;

import com.longtailvideo.jwplayer.core.PlayerBridge;

public final class PlayerHandle {
    public final PlayerBridge player;

    public PlayerHandle(final PlayerBridge player) {
        this.player = player;
    }
}
