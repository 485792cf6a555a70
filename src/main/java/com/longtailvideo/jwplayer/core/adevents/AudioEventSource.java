/*
 * Builds the public audio track events from the JSON payloads the page sends. Each event carries
 * the player set through setSource as its source.
 */
package com.longtailvideo.jwplayer.core.adevents;

import com.jwplayer.pub.api.events.AudioTrackChangedEvent;
import com.jwplayer.pub.api.events.AudioTracksEvent;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.media.audio.AudioTrack;
import com.longtailvideo.jwplayer.core.events.types.AudioTrackEventType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Audio track events from the page: audioTracks {tracks: [{name, language, defaultTrack,
 * autoSelect}]}, audioTrackChanged {currentTrack}.
 */
public final class AudioEventSource extends AbstractEventFactory {

    @Override
    public Event createEvent(Enum eventType, JSONObject payload) throws JSONException {
        // Types are matched as AudioTrackEventType constants; any constant without a case below
        // gets null.
        switch ((AudioTrackEventType) eventType) {
            case AUDIO_TRACKS:
                // A missing tracks key throws JSONException, and so does an element that is not an
                // object, but an empty array gives an event with an empty list.
                JSONArray tracksJson = payload.getJSONArray("tracks");
                List<AudioTrack> tracks = new ArrayList<>();
                for (int i = 0; i < tracksJson.length(); i++) {
                    JSONObject track = tracksJson.getJSONObject(i);
                    // A missing name or language becomes null rather than an empty string, and a
                    // missing flag becomes false.
                    tracks.add(new AudioTrack(track.optString("name", null), track.optString("language", null),
                            track.optBoolean("defaultTrack"), track.optBoolean("autoSelect")));
                }
                return new AudioTracksEvent(getSource(), tracks);
            case AUDIO_TRACK_CHANGED:
                // currentTrack is required; a missing or non-numeric value throws JSONException.
                return new AudioTrackChangedEvent(getSource(), payload.getInt("currentTrack"));
            default:
                return null;
        }
    }
}
