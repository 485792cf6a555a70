/*
 * Reads an ad-schedule event payload (item, break id, tags and offset) into an AdScheduleFromEvent
 * and falls back to defaults instead of failing on bad fields.
 */
package com.jwplayer.api.serialization.playlist;

import com.jwplayer.pub.api.events.AdScheduleFromEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdScheduleJsonParser {

    public static final String PARAM_TAGS = "tags";
    public static final String PARAM_ITEM = "item";
    public static final String PARAM_BREAK_ID = "breakid";
    public static final String PARAM_OFFSET = "offset";

    public AdScheduleFromEvent parseJson(String s) throws JSONException {
        if (s == null) {
            return null;
        }

        // Only this overload returns null for null input. The JSONObject overload uses its
        // argument directly.
        return parseJson(new JSONObject(s));
    }

    public AdScheduleFromEvent parseJson(JSONObject jsonObject) throws JSONException {
        // Defaults are kept for any value that could not be parsed
        String breakId = "";
        List<String> tags = new ArrayList<>();
        int item = -1;
        String offset = "";
        try {
            // The reads run in this order and stop at the first failure. For example, if breakid
            // is missing, item keeps its parsed value while breakId, tags and offset stay "",
            // empty and "".
            item = jsonObject.getInt(PARAM_ITEM);
            breakId = jsonObject.getString(PARAM_BREAK_ID);
            JSONArray tagsPayload = jsonObject.getJSONArray(PARAM_TAGS);
            offset = jsonObject.getString(PARAM_OFFSET);

            // Tags are copied only after offset has been read, so a missing offset leaves the list
            // empty even when tags were present.
            for(int i = 0; i < tagsPayload.length(); i++) {
                tags.add(tagsPayload.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new AdScheduleFromEvent(item, breakId, tags, offset);
    }
}
