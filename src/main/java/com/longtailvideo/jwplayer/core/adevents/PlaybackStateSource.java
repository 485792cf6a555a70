package com.longtailvideo.jwplayer.core.adevents;

import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.events.BufferEvent;
import com.jwplayer.pub.api.events.CompleteEvent;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.IdleEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The playback state changes from the page: play, pause, buffer and idle carry the state left
 * {oldstate}, complete carries nothing. Other playback types give null.
 */
public final class PlaybackStateSource extends AbstractEventFactory {

    @Override
    public Event createEvent(Enum eventType, JSONObject payload) throws JSONException {
        switch ((PlayerEventType) eventType) {
            case PLAY:
                // A missing oldstate throws JSONException and an unknown one throws
                // IllegalArgumentException, so none of these four returns null.
                return new PlayEvent(getSource(), oldState(payload));
            case PAUSE:
                return new PauseEvent(getSource(), oldState(payload));
            case BUFFER:
                return new BufferEvent(getSource(), oldState(payload));
            case IDLE:
                return new IdleEvent(getSource(), oldState(payload));
            case COMPLETE:
                // complete carries no oldstate, so its payload is not read.
                return new CompleteEvent(getSource());
            default:
                return null;
        }
    }

    /**
     * "playing" -> PLAYING, as the ad events read their states. An unknown state throws
     * IllegalArgumentException.
     */
    private static PlayerState oldState(JSONObject payload) throws JSONException {
        // Locale.US keeps "idle" mapping to IDLE on every device; under a Turkish default locale
        // the i would be upper-cased to a dotted capital and valueOf would throw.
        return PlayerState.valueOf(payload.getString("oldstate").toUpperCase(Locale.US));
    }
}
