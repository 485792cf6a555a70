/*
 * Adds itself to the lifecycle on construction and forwards ON_RESUME and ON_PAUSE to the
 * controller's resume and pause, which themselves check whether an ad break is active.
 */
package com.jwplayer.ima.dai;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class DaiStreamControllerLifecycleObserver implements LifecycleObserver {
    private DaiStreamController controller;

    public DaiStreamControllerLifecycleObserver(Lifecycle lifecycle, DaiStreamController controller) {
        this.controller = controller;
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        controller.resume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void handleLifecyclePause() {
        controller.pause();
    }
}
