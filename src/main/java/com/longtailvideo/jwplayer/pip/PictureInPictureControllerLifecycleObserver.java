package com.longtailvideo.jwplayer.pip;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Blocks picture-in-picture on background while the player's lifecycle is stopped: another app
 * in front also sends the close-system-dialogs broadcast when the user goes home from it.
 */
public class PictureInPictureControllerLifecycleObserver implements LifecycleObserver {
    private final PictureInPictureController pipController;

    public PictureInPictureControllerLifecycleObserver(Lifecycle lifecycle, PictureInPictureController pipController) {
        this.pipController = pipController;
        // If the lifecycle is already started, registering delivers ON_START at once, so a
        // controller built late starts unblocked.
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void handleLifecycleStart() {
        pipController.pipBlocked = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void handleLifecycleStop() {
        // Stays blocked until the next ON_START.
        pipController.pipBlocked = true;
    }
}
