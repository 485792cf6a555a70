package com.jwplayer.ima;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class PrivateLifecycleObserverIc implements LifecycleObserver {
    private ImaAdsController controller;

    /**
     * Registers itself with the lifecycle on construction.
     */
    public PrivateLifecycleObserverIc(Lifecycle lifecycle, ImaAdsController controller) {
        this.controller = controller;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        controller.releaseAdsLoader();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        // Resumes only while adsPlaying is set and a manager exists.
        if (controller.adsPlaying && controller.adsManager != null) {
            controller.adsManager.resume();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void handleLifecyclePause() {
        if (controller.adsPlaying) {
            // Clearing adsPlaying means the next ON_RESUME leaves the manager paused; a RESUMED ad
            // event sets it again.
            controller.adsPlaying = false;
            if (controller.adsManager != null) {
                controller.adsManager.pause();
            }
        }
    }

}
