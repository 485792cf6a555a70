package com.jwplayer.pub.api.media.meta;

import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import java.util.List;

/**
 * The emsg boxes of the stream that arrived together.
 */
public class EMSGMetadataCue {
    private final List<EventMessage> eventMessages;

    /**
     * Keeps the caller's list itself, so later changes to it show in getEventMessages().
     */
    public EMSGMetadataCue(List<EventMessage> eventMessages) {
        this.eventMessages = eventMessages;
    }

    public List<EventMessage> getEventMessages() {
        return eventMessages;
    }
}
