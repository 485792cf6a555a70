/*
 * Switches the page player's quality level by id.
 */
package com.jwplayer.bridge;

import com.longtailvideo.jwplayer.core.PlayerBridge;

public final class QualityController {
    public final PlayerBridge player;

    public QualityController(final PlayerBridge player) {
        this.player = player;
    }

    public void setQuality(int qualityId) {
        // The id is passed into the script call unchecked, unlike the audio track index.
        String methodCall = String.format("setCurrentQuality(%s);", qualityId);
        player.runJavascript(String.format("playerInstance.%s", methodCall), true, true);
    }
}
