package com.longtailvideo.jwplayer.utils.lifecycle;

/**
 * Told when the host is destroyed.
 */
public interface LifecycleListener {
    void onDestroy();
}
