/*
 * Carries one EMSGMetadataCue to listeners. The constructor keeps the reference it is given, so
 * getMetadata returns that same cue object rather than a copy.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.media.meta.EMSGMetadataCue;

/**
 * Sent when the stream carries event messages (EMSG boxes).
 */
public class EventMessageMetadataEvent extends Event {
    private final EMSGMetadataCue metadata;

    public EventMessageMetadataEvent(JWPlayer player, EMSGMetadataCue metadata) {
        super(player);
        this.metadata = metadata;
    }

    public EMSGMetadataCue getMetadata() {
        return metadata;
    }
}
