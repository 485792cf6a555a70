/*
 * Turns one companion-ad JSON object into an AdCompanion and returns null instead of throwing when
 * data is incomplete.
 */
package com.jwplayer.api.serialization.playlist;

import com.jwplayer.pub.api.media.ads.AdCompanion;
import com.jwplayer.pub.api.media.ads.AdCompanionType;
import com.longtailvideo.jwplayer.utils.AdConfigParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdCompanionParser {

    public static AdCompanion parseAdCompanion(JSONObject jsonObject) throws JSONException {
        AdCompanion adCompanion = null;
        try {
            // The click, resource, height and width keys are all required. A missing or mistyped
            // one throws JSONException, which the catch below turns into a null result.
            String clickthroughUrl = jsonObject.getString("click");
            String resourceUrl = jsonObject.getString("resource");
            AdCompanionType type = AdConfigParser.parseCompanionType(jsonObject);
            int height = jsonObject.getInt("height");
            int width = jsonObject.getInt("width");

            List<String> creativeViewTracking;
            // Creativeview tracking is optional. For example, ["a","b"] gives a two-entry list,
            // and an absent key gives an immutable empty list, so the companion never gets a null
            // list.
            if (jsonObject.has("creativeview")) {
                creativeViewTracking = new ArrayList<>();
                JSONArray creativeViewJSONArr = jsonObject.getJSONArray("creativeview");
                for (int i = 0; i < creativeViewJSONArr.length(); i++) {
                    creativeViewTracking.add(creativeViewJSONArr.getString(i));
                }
            } else {
                creativeViewTracking = Collections.emptyList();
            }
            adCompanion = new AdCompanion(clickthroughUrl, height, width, resourceUrl, type, creativeViewTracking);
        } catch (JSONException ignored) {
            // Incomplete companion data yields null
        }
        return adCompanion;
    }
}
