/*
 * Maps the two picture-in-picture types to their public events without reading any payload.
 */
package com.longtailvideo.jwplayer.core.adevents;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.PipCloseEvent;
import com.jwplayer.pub.api.events.PipOpenEvent;
import com.longtailvideo.jwplayer.core.events.types.PipEventType;

import org.json.JSONObject;

/**
 * Picture-in-picture events from the page: open {} (PictureInPictureController triggers it on
 * entering), close {}.
 */
public final class PipEventSource extends AbstractEventFactory {

    /**
     * Declares no JSONException because neither event reads the payload, so a null or empty
     * payload is fine.
     */
    @Override
    public Event createEvent(Enum eventType, JSONObject payload) {
        // A type from another enum fails this cast with ClassCastException.
        switch ((PipEventType) eventType) {
            case OPEN:
                return new PipOpenEvent(getSource());
            case CLOSE:
                return new PipCloseEvent(getSource());
            default:
                return null;
        }
    }
}
