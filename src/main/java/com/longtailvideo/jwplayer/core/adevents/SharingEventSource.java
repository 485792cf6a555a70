/*
 * Maps the sharing plugin's open, close and click types to their public events. Only click reads a
 * key.
 */
package com.longtailvideo.jwplayer.core.adevents;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.SharingClickEvent;
import com.jwplayer.pub.api.events.SharingCloseEvent;
import com.jwplayer.pub.api.events.SharingOpenEvent;
import com.longtailvideo.jwplayer.core.events.types.SharingEventType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Events of the sharing plugin: open {}, close {}, click {method}.
 */
public final class SharingEventSource extends AbstractEventFactory {

    @Override
    public Event createEvent(Enum eventType, JSONObject payload) throws JSONException {
        // A type from another enum fails this cast with ClassCastException.
        switch ((SharingEventType) eventType) {
            case OPEN:
                return new SharingOpenEvent(getSource());
            case CLOSE:
                return new SharingCloseEvent(getSource());
            case CLICK:
                // method is required and is passed on as the page's string.
                return new SharingClickEvent(getSource(), payload.getString("method"));
            default:
                return null;
        }
    }
}
