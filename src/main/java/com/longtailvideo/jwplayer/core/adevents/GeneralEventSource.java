/*
 * Maps the setup event types to the public ready and setup error events, reading keys only for the
 * error.
 */
package com.longtailvideo.jwplayer.core.adevents;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.ReadyEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Setup events from the page: ready {}, setupError {message, code}. SETUP is native only and
 * gives null.
 */
public final class GeneralEventSource extends AbstractEventFactory {

    @Override
    public Event createEvent(Enum eventType, JSONObject payload) throws JSONException {
        switch ((SetupEventType) eventType) {
            case READY:
                // ready carries no data, so the payload is ignored.
                return new ReadyEvent(getSource());
            case SETUP_ERROR:
                // Both keys are required: a missing message, or a code that is not a number, makes
                // getString or getInt throw JSONException.
                return new SetupErrorEvent(getSource(), payload.getString("message"), payload.getInt("code"));
            default:
                return null;
        }
    }
}
