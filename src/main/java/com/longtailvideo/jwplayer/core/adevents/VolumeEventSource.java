/*
 * Builds mute and volume events from page payloads, each with one required key.
 */
package com.longtailvideo.jwplayer.core.adevents;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.MuteEvent;
import com.jwplayer.pub.api.events.VolumeEvent;
import com.longtailvideo.jwplayer.core.events.types.VolumeEventType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volume events from the page: mute {mute}, volume {volume} (0 to 100).
 */
public final class VolumeEventSource extends AbstractEventFactory {

    @Override
    public Event createEvent(Enum eventType, JSONObject payload) throws JSONException {
        switch ((VolumeEventType) eventType) {
            case MUTE:
                return new MuteEvent(getSource(), payload.getBoolean("mute"));
            case VOLUME:
                // getInt truncates a fractional volume, so 55.7 gives 55. No range check is made,
                // so values outside 0 to 100 pass through as they are.
                return new VolumeEvent(getSource(), payload.getInt("volume"));
            default:
                return null;
        }
    }
}
