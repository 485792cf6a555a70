package com.longtailvideo.jwplayer.utils.lifecycle;

/**
 * The host lifecycle events a LifecycleEventDispatcher passes on.
 */
public enum LifecycleEvent {
    ON_DESTROY
}
