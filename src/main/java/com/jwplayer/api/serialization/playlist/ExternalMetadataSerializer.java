/*
 * Converts lists of external metadata ranges to and from JSON arrays, one object per range under
 * the three keys below. Writing keeps the list order, and reading builds one ExternalMetadata per
 * entry.
 */
package com.jwplayer.api.serialization.playlist;

import com.jwplayer.pub.api.media.playlists.ExternalMetadata;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * External metadata as {"id", "startTime", "endTime"} objects, times in seconds; all are required.
 */
public class ExternalMetadataSerializer {
    public static final String PARAM_ID = "id";
    public static final String PARAM_START_TIME = "startTime";
    public static final String PARAM_END_TIME = "endTime";

    public JSONArray toJsonArray(List<ExternalMetadata> list) {
        JSONArray array = new JSONArray();
        try {
            for (ExternalMetadata metadata : list) {
                // A JSONException ends the loop, so the returned array holds only the ranges
                // written before it.
                array.put(new JSONObject()
                        .put(PARAM_ID, metadata.getId())
                        .put(PARAM_START_TIME, metadata.getStartTime())
                        .put(PARAM_END_TIME, metadata.getEndTime()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    public List<ExternalMetadata> listFromJson(JSONArray array) throws JSONException {
        List<ExternalMetadata> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            // A missing id, start or end time throws JSONException, and the caller gets no list at
            // all.
            list.add(new ExternalMetadata(json.getInt(PARAM_ID), json.getDouble(PARAM_START_TIME),
                    json.getDouble(PARAM_END_TIME)));
        }
        return list;
    }
}
