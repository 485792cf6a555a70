package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.media.meta.Metadata;

/**
 * Sent with metadata of the media that plays (tracks, timed ID3 frames...).
 */
public class MetaEvent extends Event {
    /**
     * Kept as given; what it holds depends wholly on the Metadata passed in.
     */
    private final Metadata metadata;

    public MetaEvent(JWPlayer player, Metadata metadata) {
        super(player);
        this.metadata = metadata;
    }

    public Metadata getMetadata() {
        return metadata;
    }
}
