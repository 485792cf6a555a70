/*
 * Rebuilds the related plugin's open, close and play events, parsing the recommended items with
 * the injected PlaylistItemSerializer.
 */
package com.longtailvideo.jwplayer.core.adevents;

import com.jwplayer.api.serialization.playlist.PlaylistItemSerializer;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.RelatedCloseEvent;
import com.jwplayer.pub.api.events.RelatedOpenEvent;
import com.jwplayer.pub.api.events.RelatedPlayEvent;
import com.longtailvideo.jwplayer.core.events.types.RelatedEventType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Events of the related plugin: open {method, url, items: [items]}, close {method}, play {item,
 * position, auto}.
 */
public final class RelatedEventSource extends AbstractEventFactory {

    /**
     * Shared parser for both the items list of open and the single item of play.
     */
    private final PlaylistItemSerializer itemSerializer;

    /**
     * The serializer is stored as given and used on every open or play payload.
     */
    public RelatedEventSource(PlaylistItemSerializer itemSerializer) {
        this.itemSerializer = itemSerializer;
    }

    @Override
    public Event createEvent(Enum eventType, JSONObject payload) throws JSONException {
        switch ((RelatedEventType) eventType) {
            case OPEN:
                // method, url and items are all required, and a missing one throws JSONException.
                return new RelatedOpenEvent(getSource(), payload.getString("method"), payload.getString("url"),
                        itemSerializer.listFromJson(payload.getJSONArray("items")));
            case CLOSE:
                return new RelatedCloseEvent(getSource(), payload.getString("method"));
            case PLAY:
                // The item is parsed before position and auto are read, so a bad item throws
                // before those keys are looked at.
                return new RelatedPlayEvent(getSource(), itemSerializer.parseJson(payload.getJSONObject("item")),
                        payload.getInt("position"), payload.getBoolean("auto"));
            default:
                return null;
        }
    }
}
