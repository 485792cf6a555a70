/*
 * Builds the playback events that carry errors, warnings, the first frame or a rate change, each
 * from its own required keys. A missing key makes the getter throw JSONException.
 */
package com.longtailvideo.jwplayer.core.adevents;

import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.FirstFrameEvent;
import com.jwplayer.pub.api.events.PlaybackRateChangedEvent;
import com.jwplayer.pub.api.events.WarningEvent;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The playback events that are not state changes: error and warning {message, code},
 * firstFrame {}, playbackRateChanged {playbackRate}. Other playback types give null.
 */
public final class PlaybackEventSource extends AbstractEventFactory {

    @Override
    public Event createEvent(Enum eventType, JSONObject payload) throws JSONException {
        switch ((PlayerEventType) eventType) {
            case ERROR:
                // The last constructor argument is always null here; only message and code come
                // from the payload.
                return new ErrorEvent(getSource(), payload.getString("message"), payload.getInt("code"), null);
            case WARNING:
                return new WarningEvent(getSource(), payload.getString("message"), payload.getInt("code"));
            case FIRST_FRAME:
                return new FirstFrameEvent(getSource());
            case PLAYBACK_RATE_CHANGED:
                // Read as a double, so an integer rate such as 2 from the page becomes 2.0.
                return new PlaybackRateChangedEvent(getSource(), payload.getDouble("playbackRate"));
            default:
                // State changes such as PLAY or PAUSE also fall here and yield null.
                return null;
        }
    }
}
