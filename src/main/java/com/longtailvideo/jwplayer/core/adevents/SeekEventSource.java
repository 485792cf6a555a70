/*
 * Builds the time, seek and seeked events from second-based positions. Each key is required and
 * read with getDouble.
 */
package com.longtailvideo.jwplayer.core.adevents;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.SeekEvent;
import com.jwplayer.pub.api.events.SeekedEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Time and seek events from the page: time {position, duration}, seek {position, offset},
 * seeked {position}; times in seconds.
 */
public final class SeekEventSource extends AbstractEventFactory {

    @Override
    public Event createEvent(Enum eventType, JSONObject payload) throws JSONException {
        switch ((SeekEventType) eventType) {
            case TIME:
                // getDouble takes integers too, so a position of 12 becomes 12.0; a missing
                // duration throws JSONException.
                return new TimeEvent(getSource(), payload.getDouble("position"), payload.getDouble("duration"));
            case SEEK:
                // offset is required alongside position.
                return new SeekEvent(getSource(), payload.getDouble("position"), payload.getDouble("offset"));
            case SEEKED:
                // Only position is read for seeked.
                return new SeekedEvent(getSource(), payload.getDouble("position"));
            default:
                // Any other seek type yields null.
                return null;
        }
    }
}
