/*
 * Wraps each batch of stream event messages in one cue and one event and passes that same event
 * object to every registered listener; the player set by onPlayerInitialized is read when each
 * batch is built.
 */
package com.longtailvideo.jwplayer.exoanalytics;

import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.events.EventMessageMetadataEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.meta.EMSGMetadataCue;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hands the event messages (EMSG boxes) of the stream to the app's event-message metadata listeners.
 */
public final class EmsgEventListener implements JWPlayer.PlayerInitializationListener {
    /**
     * Copy-on-write set: duplicates are ignored and delivery iterates a snapshot, so listeners
     * added or removed mid-delivery don't change that pass.
     */
    public final Set<VideoPlayerEvents.OnEventMessageMetadataListener> listeners = new CopyOnWriteArraySet<>();
    private JWPlayer player;

    @Override
    public void onPlayerInitialized(JWPlayer player) {
        this.player = player;
    }

    public void onEventMessages(List<EventMessage> eventMessages) {
        EventMessageMetadataEvent event = new EventMessageMetadataEvent(player, new EMSGMetadataCue(eventMessages));
        for (VideoPlayerEvents.OnEventMessageMetadataListener listener : listeners) {
            listener.onEventMessageMetadata(event);
        }
    }
}
