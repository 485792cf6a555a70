/*
 * Turns the page's fullscreen payload into a FullscreenEvent; any other type yields null.
 */
package com.longtailvideo.jwplayer.core.adevents;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fullscreen events from the page: fullscreen {fullscreen}.
 */
public final class ResizeEventSource extends AbstractEventFactory {

    @Override
    public Event createEvent(Enum eventType, JSONObject payload) throws JSONException {
        // Identity check, so a type from another enum yields null instead of failing a cast.
        if (eventType == FullscreenEventType.FULLSCREEN) {
            return new FullscreenEvent(getSource(), payload.getBoolean("fullscreen"));
        }
        return null;
    }
}
