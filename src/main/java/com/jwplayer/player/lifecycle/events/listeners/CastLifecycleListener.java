/*
 * Lets a listener registered for the setup event type receive the LifecycleEvent that carries the
 * player's config.
 */
package com.jwplayer.player.lifecycle.events.listeners;

import com.jwplayer.player.lifecycle.events.LifecycleEvent;
import com.jwplayer.pub.api.events.EventListener;

/**
 * Listener of SetupEventType.SETUP.
 */
public interface CastLifecycleListener extends EventListener {
    void onLifecycleEvent(LifecycleEvent event);
}
