package com.longtailvideo.jwplayer.core.bridge;

import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.core.PlayerContext;

/**
 * Tells the page about picture-in-picture: it fires the player's "open" and "close" events, which
 * come back through the page's PiP event handler.
 */
public final class JavaScriptBridge {
    public final PlayerBridge scriptExecutor;

    public JavaScriptBridge(PlayerContext playerContext) {
        this.scriptExecutor = playerContext;
    }

    public void onPipExited() {
        scriptExecutor.runJavascript("playerInstance.trigger('close', {});", true, true);
    }
}
