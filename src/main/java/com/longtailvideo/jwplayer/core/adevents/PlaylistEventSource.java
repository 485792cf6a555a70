/*
 * Rebuilds playlist events from page JSON, handing the item parsing to the PlaylistItemSerializer
 * given at construction. The same serializer parses both whole playlists and single items.
 */
package com.longtailvideo.jwplayer.core.adevents;

import com.jwplayer.api.serialization.playlist.PlaylistItemSerializer;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.PlaylistCompleteEvent;
import com.jwplayer.pub.api.events.PlaylistEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Playlist events from the page: playlist {playlist: [items]}, playlistItem {index, item},
 * playlistComplete {}.
 */
public final class PlaylistEventSource extends AbstractEventFactory {

    /**
     * Supplied by the caller, so item parsing here matches whatever serializer the rest of the
     * player shares.
     */
    private final PlaylistItemSerializer itemSerializer;

    /**
     * The serializer is stored as given and used on every playlist or playlistItem payload.
     */
    public PlaylistEventSource(PlaylistItemSerializer itemSerializer) {
        this.itemSerializer = itemSerializer;
    }

    @Override
    public Event createEvent(Enum eventType, JSONObject payload) throws JSONException {
        switch ((PlaylistEventType) eventType) {
            case PLAYLIST:
                // The whole array goes to listFromJson, so how items are parsed is decided there.
                return new PlaylistEvent(getSource(), itemSerializer.listFromJson(payload.getJSONArray("playlist")));
            case PLAYLIST_ITEM:
                // Arguments run left to right, so index is read before item is parsed. A missing
                // index throws before any item parsing happens.
                return new PlaylistItemEvent(getSource(), payload.getInt("index"),
                        itemSerializer.parseJson(payload.getJSONObject("item")));
            case PLAYLIST_COMPLETE:
                // playlistComplete reads no payload.
                return new PlaylistCompleteEvent(getSource());
            default:
                return null;
        }
    }
}
