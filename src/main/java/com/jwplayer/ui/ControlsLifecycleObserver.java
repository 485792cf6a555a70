/*
 * Ties the controls visibility controller's teardown to an Android lifecycle. The constructor
 * registers the observer with the lifecycle, so no further call is needed. When ON_DESTROY
 * arrives, the handler works only through fields of the controller: its pending hide, its
 * accessibility manager, its four event relays and its own listener list. This class keeps no
 * state besides the controller reference.
 */
package com.jwplayer.ui;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.CastEventType;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;

/**
 * Unhooks the controls visibility controller from its events, the accessibility manager and its
 * pending hide when the lifecycle it registers with is destroyed.
 */
public class ControlsLifecycleObserver implements LifecycleObserver {

    /**
     * This is the only state held here; every teardown step reaches into fields of this controller
     * rather than copies of them.
     */
    private final ControlsVisibilityController controller;

    public ControlsLifecycleObserver(Lifecycle lifecycle, ControlsVisibilityController controller) {
        this.controller = controller;
        // Registering here means the destroy handler runs on its own once the lifecycle reaches
        // ON_DESTROY, with no separate start call.
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        // The pending hide is cancelled first, so a scheduled hide does not run against a
        // controller whose listeners are being taken apart.
        controller.cancelHide();
        controller.accessibilityManager.removeAccessibilityStateChangeListener(controller);
        controller.playerEvents.removeListener(PlayerEventType.PLAY, controller);
        controller.playerEvents.removeListener(PlayerEventType.ERROR, controller);
        controller.playerEvents.removeListener(PlayerEventType.PAUSE, controller);
        controller.playerEvents.removeListener(PlayerEventType.IDLE, controller);
        controller.playlistEvents.removeListener(PlaylistEventType.PLAYLIST_COMPLETE, controller);
        controller.adEvents.removeListener(AdEventType.AD_BREAK_START, controller);
        controller.adEvents.removeListener(AdEventType.AD_BREAK_END, controller);
        controller.castEvents.removeListener(CastEventType.CAST, controller);
        // The controller's own listener list is emptied last, after it has been unhooked from
        // every event source.
        controller.listeners.clear();
    }
}
