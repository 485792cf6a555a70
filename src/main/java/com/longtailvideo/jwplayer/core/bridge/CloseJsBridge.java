/*
 * Sends the web player a close event with an empty object payload by running
 * playerInstance.trigger('close', {}); through the shared PlayerBridge with both flags true.
 */
package com.longtailvideo.jwplayer.core.bridge;

import com.longtailvideo.jwplayer.core.PlayerBridge;

public final class CloseJsBridge {
    public final PlayerBridge playerBridge;

    public CloseJsBridge(PlayerBridge playerBridge) {
        this.playerBridge = playerBridge;
    }

    public final void sendClose() {
        String trigger = String.format("trigger('%s', %s);", "close", "{}");
        this.playerBridge.runJavascript(String.format("playerInstance.%s", trigger), true, true);
    }
}
