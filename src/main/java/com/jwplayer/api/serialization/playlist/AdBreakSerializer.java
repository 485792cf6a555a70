/*
 * Converts ad breaks to and from JSON objects under the three keys below. toJsonArray calls toJson
 * once per break. listFromJson calls parseJson once per entry. parseJson accepts a tag either as
 * one string or as an array of strings, and leaves the offset and custom parameters to the builder
 * whenever they are absent.
 */
package com.jwplayer.api.serialization.playlist;

import com.jwplayer.pub.api.media.ads.AdBreak;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad breaks as the page's schedules hold them: tag (required, one URL or a list tried in order),
 * offset ("pre" when absent) and custParams.
 */
public class AdBreakSerializer {
    public static final String PARAM_TAG = "tag";
    public static final String PARAM_OFFSET = "offset";
    public static final String PARAM_CUST_PARAMS = "custParams";

    public JSONObject toJson(AdBreak adBreak) {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so a break with no tag, offset or custom parameters has no
            // key for that field.
            json.putOpt(PARAM_TAG, adBreak.getTag() == null ? null : new JSONArray(adBreak.getTag()));
            json.putOpt(PARAM_OFFSET, adBreak.getOffset());
            json.putOpt(PARAM_CUST_PARAMS, adBreak.getCustomParams() == null ? null : new JSONObject(adBreak.getCustomParams()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONArray toJsonArray(List<AdBreak> adBreaks) {
        JSONArray array = new JSONArray();
        for (AdBreak adBreak : adBreaks) {
            array.put(toJson(adBreak));
        }
        return array;
    }

    public AdBreak parseJson(JSONObject json) throws JSONException {
        AdBreak.Builder builder = new AdBreak.Builder();
        // optJSONArray returns null when the tag is a plain string or is missing, and both cases
        // go to getString. A missing tag then throws JSONException, which makes the tag required.
        JSONArray tags = json.optJSONArray(PARAM_TAG);
        if (tags == null) {
            builder.tag(json.getString(PARAM_TAG));
        } else {
            String[] tagList = new String[tags.length()];
            for (int i = 0; i < tags.length(); i++) {
                tagList[i] = tags.getString(i);
            }
            builder.tag(tagList);
        }
        // Without this check the builder keeps its own offset.
        if (json.has(PARAM_OFFSET)) {
            builder.offset(json.getString(PARAM_OFFSET));
        }
        // The parameters are taken only when the value is a JSON object; any other value is
        // skipped, and the builder gets no parameters.
        JSONObject custParams = json.optJSONObject(PARAM_CUST_PARAMS);
        if (custParams != null) {
            Map<String, String> params = new HashMap<>();
            Iterator<String> keys = custParams.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, custParams.getString(key));
            }
            builder.customParams(params);
        }
        return builder.build();
    }

    /**
     * The text must be a JSON array at its top level, otherwise the constructor throws before any
     * break is read.
     */
    public List<AdBreak> listFromJson(String json) throws JSONException {
        return listFromJson(new JSONArray(json));
    }

    /**
     * The first entry that fails to parse throws, so the caller gets no list at all rather than a
     * partial one.
     */
    public List<AdBreak> listFromJson(JSONArray array) throws JSONException {
        List<AdBreak> adBreaks = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            adBreaks.add(parseJson(array.getJSONObject(i)));
        }
        return adBreaks;
    }
}
