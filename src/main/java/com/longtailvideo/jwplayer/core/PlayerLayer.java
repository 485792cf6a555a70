package com.longtailvideo.jwplayer.core;

import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.configuration.PlayerConfig;

/**
 * The player's state as the native parts read it: the config, the playback state and the mute.
 */
public class PlayerLayer {
    public PlayerConfig playerConfig;
    public PlayerState playerState = PlayerState.IDLE;
    public boolean isMuted;

    public PlayerLayer(PlayerConfig playerConfig) {
        this.playerConfig = playerConfig;
    }
}
