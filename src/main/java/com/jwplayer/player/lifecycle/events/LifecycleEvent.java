package com.jwplayer.player.lifecycle.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.Event;

/**
 * The player was set up with a config (SetupEventType.SETUP).
 */
public class LifecycleEvent extends Event {

    public final PlayerConfig playerConfig;

    /**
     * Carries the config the player was set up with. The field is final and shared as given.
     */
    public LifecycleEvent(JWPlayer player, PlayerConfig playerConfig) {
        super(player);
        this.playerConfig = playerConfig;
    }
}
