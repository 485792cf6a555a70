package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

/**
 * Sent when playback reaches a timed metadata tag of the stream's playlist; metadata is the tag
 * as written there.
 */
public class InPlaylistTimedMetadataEvent extends Event {
    /**
     * Raw tag text; nothing here parses it, so listeners must read any fields out of it
     * themselves.
     */
    private final String metadata;

    public InPlaylistTimedMetadataEvent(JWPlayer player, String metadata) {
        super(player);
        this.metadata = metadata;
    }

    public String getMetadata() {
        return metadata;
    }
}
