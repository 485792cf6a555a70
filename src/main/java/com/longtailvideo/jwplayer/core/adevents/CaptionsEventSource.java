/*
 * Turns a captions payload from the page into the matching public event, stamped with the
 * factory's getSource(). Track lists go through a CaptionSerializer. A missing or mistyped key
 * makes getJSONArray or getInt throw JSONException, and any type other than the two handled gives
 * null.
 */
package com.longtailvideo.jwplayer.core.adevents;

import com.jwplayer.api.serialization.playlist.CaptionSerializer;
import com.jwplayer.pub.api.events.CaptionsChangedEvent;
import com.jwplayer.pub.api.events.CaptionsListEvent;
import com.jwplayer.pub.api.events.Event;
import com.longtailvideo.jwplayer.core.events.types.CaptionsEvents;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Captions events from the page, in the shape CaptionsJsBridge triggers them: captionsList
 * {tracks, track}, captionsChanged {track}.
 */
public final class CaptionsEventSource extends AbstractEventFactory {

    /**
     * One serializer per source, reused for every captionsList payload.
     */
    private final CaptionSerializer captionSerializer = new CaptionSerializer();

    @Override
    public Event createEvent(Enum eventType, JSONObject payload) throws JSONException {
        // A type from another enum fails the cast with ClassCastException instead of reaching
        // default.
        switch ((CaptionsEvents) eventType) {
            case CAPTIONS_LIST:
                return new CaptionsListEvent(getSource(),
                        captionSerializer.listFromJson(payload.getJSONArray("tracks")), payload.getInt("track"));
            case CAPTIONS_CHANGED:
                return new CaptionsChangedEvent(getSource(), payload.getInt("track"));
            default:
                return null;
        }
    }
}
