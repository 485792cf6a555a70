package com.longtailvideo.jwplayer.fullscreen;

import android.os.Handler;

import com.jwplayer.pub.api.fullscreen.FullscreenHandler;

/**
 * Holds the player's fullscreen handler (the default one PlayerFactory builds for an Activity, or
 * the app's own) and turns fullscreen on and off through it on the main thread.
 */
public class FullscreenManager {
    /**
     * Every fullscreen request runs on this handler's thread, so the fullscreen handler is only
     * ever called there.
     */
    private final Handler handler;
    public FullscreenHandler fullscreenHandler;
    /**
     * Given to each handler set on the player. Nothing turns it off, so the system bars are
     * hidden with the layout flags as well.
     */
    public boolean useFullscreenLayoutFlags = true;

    public FullscreenManager(Handler handler) {
        this.handler = handler;
    }

    /**
     * Asks the handler to enter or leave fullscreen. Without a handler nothing happens: the page
     * is still told, but the view stays where it is.
     */
    public void setFullscreen(boolean fullscreen) {
        // The fullscreen handler is read when the task runs, not when setFullscreen is called, so
        // one set in between is still used.
        handler.post(() -> {
            if (fullscreenHandler == null) {
                return;
            }
            if (fullscreen) {
                fullscreenHandler.onFullscreenRequested();
            } else {
                fullscreenHandler.onFullscreenExitRequested();
            }
        });
    }
}
