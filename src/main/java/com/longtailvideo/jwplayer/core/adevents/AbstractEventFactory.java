package com.longtailvideo.jwplayer.core.adevents;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.events.Event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A source: turns the JSON that the page sends with an event into the public event. The player
 * the events carry is set once the player object exists.
 */
public abstract class AbstractEventFactory {

    /**
     * Null until setSource is called; events built before then carry a null player.
     */
    private JWPlayer source;

    /**
     * Returns the event for the type, or null for a type this source does not build. Throws
     * JSONException when a key the event needs is missing.
     */
    public abstract Event createEvent(Enum eventType, JSONObject payload) throws JSONException;

    public JWPlayer getSource() {
        return source;
    }

    /**
     * It may be set again, and later events then carry the new player.
     */
    public void setSource(JWPlayer source) {
        this.source = source;
    }
}
