package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.media.playlists.ExternalMetadata;

/**
 * Sent when playback reaches one of the external metadata entries set for the item.
 */
public class ExternalMetadataEvent extends Event {
    /**
     * The entry that was reached, one of those set for the item; kept as given, not copied.
     */
    private final ExternalMetadata metadata;

    public ExternalMetadataEvent(JWPlayer player, ExternalMetadata metadata) {
        super(player);
        this.metadata = metadata;
    }

    public ExternalMetadata getMetadata() {
        return metadata;
    }
}
