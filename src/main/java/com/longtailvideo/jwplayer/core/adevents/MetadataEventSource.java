/*
 * Rebuilds media metadata and parsed cue metadata from page payloads. meta is tolerant of missing
 * fields, and metadataCueParsed is strict about its two keys.
 */
package com.longtailvideo.jwplayer.core.adevents;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.MetaEvent;
import com.jwplayer.pub.api.events.MetadataCueParsedEvent;
import com.jwplayer.pub.api.media.meta.Metadata;
import com.longtailvideo.jwplayer.core.events.types.MetaEventType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Metadata events from the page: meta carries the media fields under the keys that
 * MetadataJsonSerializer writes (ID3 frames are not read back); metadataCueParsed
 * {metadataType, metadata}.
 */
public final class MetadataEventSource extends AbstractEventFactory {

    @Override
    public Event createEvent(Enum eventType, JSONObject payload) throws JSONException {
        switch ((MetaEventType) eventType) {
            case META:
                // Every meta field is optional. An absent integer becomes 0 through optInt, an
                // absent frame rate becomes 0.0 and is narrowed to float, and an absent string
                // becomes null. So a payload of {} still builds a Metadata with every field empty.
                return new MetaEvent(getSource(), new Metadata.Builder()
                        .videoBitrate(payload.optInt("videoBitrate"))
                        .frameRate((float) payload.optDouble("frameRate", 0))
                        .height(payload.optInt("height"))
                        .width(payload.optInt("width"))
                        .videoId(payload.optString("videoId", null))
                        .videoMimeType(payload.optString("videoMimeType", null))
                        .audioChannels(payload.optInt("audioChannels"))
                        .audioSamplingRate(payload.optInt("audioSamplingRate"))
                        .audioBitrate(payload.optInt("audioBitrate"))
                        .language(payload.optString("language", null))
                        .audioMimeType(payload.optString("audioMimeType", null))
                        .build());
            case METADATA_CUE_PARSED:
                // Unlike meta, both keys are required here, and the metadata object is handed to
                // the event as the JSONObject itself rather than converted.
                return new MetadataCueParsedEvent(getSource(), payload.getString("metadataType"),
                        payload.getJSONObject("metadata"));
            default:
                // Any other metadata type yields null.
                return null;
        }
    }
}
