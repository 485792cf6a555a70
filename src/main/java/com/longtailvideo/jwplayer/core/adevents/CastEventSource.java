/*
 * Builds a CastEvent from a cast payload. Both active and available must be present booleans, or
 * getBoolean throws JSONException.
 */
package com.longtailvideo.jwplayer.core.adevents;

import com.jwplayer.pub.api.events.CastEvent;
import com.jwplayer.pub.api.events.Event;
import com.longtailvideo.jwplayer.core.events.types.CastEventType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cast events from the page: cast {active, available, deviceName}.
 */
public final class CastEventSource extends AbstractEventFactory {

    @Override
    public Event createEvent(Enum eventType, JSONObject payload) throws JSONException {
        // Compared by identity, so a type from any other enum yields null rather than a
        // ClassCastException.
        if (eventType == CastEventType.CAST) {
            // deviceName is optional and becomes null when the key is absent.
            return new CastEvent(getSource(), payload.getBoolean("active"), payload.getBoolean("available"),
                    payload.optString("deviceName", null));
        }
        return null;
    }
}
