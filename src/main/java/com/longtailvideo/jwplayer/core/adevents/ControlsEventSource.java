/*
 * Maps a controls event type and its JSON payload to the public controls event, reading only the
 * key that type needs.
 */
package com.longtailvideo.jwplayer.core.adevents;

import com.jwplayer.pub.api.events.ControlBarVisibilityEvent;
import com.jwplayer.pub.api.events.ControlsEvent;
import com.jwplayer.pub.api.events.DisplayClickEvent;
import com.jwplayer.pub.api.events.Event;
import com.longtailvideo.jwplayer.core.events.types.ControlsEventType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controls events from the page: controls {controls}, displayClick {}, controlbarVisibility
 * {visible}. SEEK_RANGE is native only and gives null.
 */
public final class ControlsEventSource extends AbstractEventFactory {

    @Override
    public Event createEvent(Enum eventType, JSONObject payload) throws JSONException {
        // A null type throws NullPointerException in the switch, and a type from another enum
        // throws ClassCastException.
        switch ((ControlsEventType) eventType) {
            case CONTROLS:
                return new ControlsEvent(getSource(), payload.getBoolean("controls"));
            case DISPLAY_CLICK:
                // Nothing is read from the payload, so an empty object is enough.
                return new DisplayClickEvent(getSource());
            case CONTROLBAR_VISIBILITY:
                return new ControlBarVisibilityEvent(getSource(), payload.getBoolean("visible"));
            default:
                // Every other constant, SEEK_RANGE included, yields null, which JsEventHandler
                // then drops without dispatching.
                return null;
        }
    }
}
