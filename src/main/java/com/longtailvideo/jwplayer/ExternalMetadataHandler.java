/*
 * Tracks, for each playlist item, which external metadata ranges the playhead is inside, and tells
 * registered listeners when it enters one. onPlaylistItem reloads the entries through
 * setExternalMetadata. Time and seeked events both feed update, which compares each entry's stored
 * flag with the new position, fires when the flag goes from false to true, then stores the new
 * flag. The player from initialization is used only to build the events.
 */
package com.longtailvideo.jwplayer;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.events.ExternalMetadataEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.SeekedEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.playlists.ExternalMetadata;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.SeekEventRelay;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The external metadata of the current playlist item: its listeners hear of each entry when
 * playback enters the entry's time range. An entry fires once each time the range is entered.
 */
public final class ExternalMetadataHandler implements JWPlayer.PlayerInitializationListener,
        VideoPlayerEvents.OnTimeListener, VideoPlayerEvents.OnSeekedListener,
        VideoPlayerEvents.OnPlaylistItemListener {
    /**
     * A copy-on-write set, so listeners can be added or removed while update is iterating, and
     * adding the same listener twice has no effect.
     */
    public final Set<VideoPlayerEvents.OnExternalMetadataListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * The entries of the current item, each with whether playback is inside its range now.
     */
    public final Map<ExternalMetadata, Boolean> itemMap = new LinkedHashMap<>();
    /**
     * Stays null until onPlayerInitialized, and events built before then carry null.
     */
    private JWPlayer player;

    public ExternalMetadataHandler(SeekEventRelay seekRelay, PlaylistEventRelay playlistRelay) {
        seekRelay.addListener(SeekEventType.TIME, this);
        seekRelay.addListener(SeekEventType.SEEKED, this);
        playlistRelay.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
    }

    /**
     * Replaces the entries of the current item; none of them has fired yet.
     */
    public void setExternalMetadata(List<ExternalMetadata> items) {
        itemMap.clear();
        if (items != null) {
            for (ExternalMetadata item : items) {
                itemMap.put(item, false);
            }
        }
    }

    @Override
    public void onPlayerInitialized(JWPlayer player) {
        this.player = player;
    }

    @Override
    public void onPlaylistItem(PlaylistItemEvent event) {
        // A missing item clears the entries, so nothing fires until the next item arrives.
        setExternalMetadata(event.getPlaylistItem() == null ? null : event.getPlaylistItem().mExternalMetadata);
    }

    @Override
    public void onTime(TimeEvent event) {
        update(event.getPosition());
    }

    @Override
    public void onSeeked(SeekedEvent event) {
        // Seeks go through the same check, so seeking into a range fires at once instead of
        // waiting for the next time event.
        update(event.getPosition());
    }

    private void update(double position) {
        for (Map.Entry<ExternalMetadata, Boolean> entry : itemMap.entrySet()) {
            ExternalMetadata metadata = entry.getKey();
            // Both ends are inclusive. For a 10–20 range, positions 9, 10, 15, 21, 12 fire at 10,
            // stay quiet at 15, reset at 21 and fire again at 12.
            boolean inside = position >= metadata.getStartTime() && position <= metadata.getEndTime();
            if (inside && !entry.getValue()) {
                ExternalMetadataEvent event = new ExternalMetadataEvent(player, metadata);
                for (VideoPlayerEvents.OnExternalMetadataListener listener : listeners) {
                    listener.onExternalMetadata(event);
                }
            }
            // Setting the value through the entry is not a structural change, so it is allowed
            // during iteration. It runs for every entry, so leaving a range re-arms it.
            entry.setValue(inside);
        }
    }
}
