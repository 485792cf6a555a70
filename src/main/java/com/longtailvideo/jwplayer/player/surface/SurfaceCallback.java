package com.longtailvideo.jwplayer.player.surface;

/**
 * Told when the surface of a render view can be drawn into, and when it is gone.
 */
public interface SurfaceCallback {
    void onSurfaceAvailable();

    void onSurfaceDestroyed();
}
