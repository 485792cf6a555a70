/*
 * Builds the public buffer change event from the page's JSON, with the player set by setSource as
 * its source.
 */
package com.longtailvideo.jwplayer.core.adevents;

import com.jwplayer.pub.api.events.BufferChangeEvent;
import com.jwplayer.pub.api.events.Event;
import com.longtailvideo.jwplayer.core.events.types.BufferEvents;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buffer events from the page: bufferChange {bufferPercent, position, duration}.
 */
public final class BufferEventSource extends AbstractEventFactory {

    @Override
    public Event createEvent(Enum eventType, JSONObject payload) throws JSONException {
        // Compared by identity, so any other type, from this enum or another, gets null.
        if (eventType == BufferEvents.BUFFER_CHANGE) {
            // All three numbers are required: a missing key throws JSONException, and getDouble
            // also accepts numeric strings.
            return new BufferChangeEvent(getSource(), payload.getDouble("bufferPercent"),
                    payload.getDouble("position"), payload.getDouble("duration"));
        }
        return null;
    }
}
