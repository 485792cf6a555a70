/*
 * Switches the page player's audio track by index after checking the index against the track list
 * held in the player layer.
 */
package com.jwplayer.bridge;

import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.core.PlayerLayer;

public final class AudioTrackController {
    private final PlayerBridge player;
    private final PlayerLayer trackInfo;

    public AudioTrackController(final PlayerBridge player,
                               final PlayerLayer trackInfo) {
        this.player = player;
        this.trackInfo = trackInfo;
    }

    public void setAudioTrack(final int trackId) {
        // Ids are zero-based list indices: with three tracks, 0 to 2 pass, while 3, -1 or a null
        // list return silently.
        if (trackId < 0 ||
                trackInfo.audioTracks == null ||
                trackId >= trackInfo.audioTracks.size()) {
            return;
        }

        String method = String.format("setCurrentAudioTrack(%s);", trackId);
        player.runJavascript(String.format("playerInstance.%s", method), true, true);
    }
}
