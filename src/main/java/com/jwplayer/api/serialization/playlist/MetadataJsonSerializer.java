/*
 * Writes playback metadata into one JSON object for the player's state store. The numeric video
 * and audio values are always written, and the ID3 frames, when present, go in as an array of
 * objects with an id and, for text frames, a value.
 */
package com.jwplayer.api.serialization.playlist;

import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.jwplayer.pub.api.media.meta.Metadata;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Metadata as the player's state store keeps it; ID3 text frames carry their value.
 */
public class MetadataJsonSerializer {
    public JSONObject toJson(Metadata metadata) {
        JSONObject json = new JSONObject();
        try {
            // The numeric getters are written with put, even when they are zero. The string fields
            // go through putOpt and are dropped when null.
            json.put("videoBitrate", metadata.getVideoBitrate())
                    .put("frameRate", metadata.getFrameRate())
                    .put("height", metadata.getHeight())
                    .put("width", metadata.getWidth())
                    .putOpt("videoId", metadata.getVideoId())
                    .putOpt("videoMimeType", metadata.getVideoMimeType())
                    .put("audioChannels", metadata.getAudioChannels())
                    .put("audioSamplingRate", metadata.getAudioSamplingRate())
                    .put("audioBitrate", metadata.getAudioBitrate())
                    .putOpt("language", metadata.getLanguage())
                    .putOpt("audioMimeType", metadata.getAudioMimeType());
            // With no ID3 list, the "id3Metadata" key is left out entirely, instead of written as
            // an empty array.
            if (metadata.getId3Metadata() != null) {
                JSONArray frames = new JSONArray();
                for (Id3Frame frame : metadata.getId3Metadata()) {
                    JSONObject frameJson = new JSONObject().put("id", frame.id);
                    // Only text information frames carry a value, so every other frame type is
                    // written with its id alone.
                    if (frame instanceof TextInformationFrame) {
                        frameJson.put("value", ((TextInformationFrame) frame).value);
                    }
                    frames.put(frameJson);
                }
                json.put("id3Metadata", frames);
            }
        } catch (JSONException e) {
            // A failure here is logged, and the fields written so far are still returned.
            e.printStackTrace();
        }
        return json;
    }
}
