package com.longtailvideo.jwplayer.core.adevents;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.ViewableEvent;
import com.longtailvideo.jwplayer.core.events.types.PlayerEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Viewability events from the page: viewable {viewable}, where, as in the ad events, any
 * positive value means viewable.
 */
public final class ViewabilityEventSource extends AbstractEventFactory {

    @Override
    public Event createEvent(Enum eventType, JSONObject payload) throws JSONException {
        if (eventType == PlayerEvent.VIEWABLE) {
            // Read as an int, so 1 gives true, and 0 or a negative value gives false. A boolean
            // value throws JSONException.
            return new ViewableEvent(getSource(), payload.getInt("viewable") > 0);
        }
        return null;
    }
}
