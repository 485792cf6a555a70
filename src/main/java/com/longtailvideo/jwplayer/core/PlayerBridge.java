package com.longtailvideo.jwplayer.core;

/**
 * Runs scripts on the player page. Every caller passes true for both flags: the script is run on
 * the WebView's own thread, and the caller does not wait for it.
 */
public interface PlayerBridge {
    /**
     * PlayerContext ignores both flags and always posts to the main thread.
     */
    void runJavascript(String script, boolean onUiThread, boolean async);
}
