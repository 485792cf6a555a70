/*
 * Converts IMA DAI settings to and from a JSON object. The stream type crosses as the lowercase
 * enum name, and the ad tag parameters cross as a nested object of string values. The string
 * parseJson turns its text into an object and then calls the object version.
 */
package com.jwplayer.api.serialization.playlist;

import com.jwplayer.pub.api.media.ads.dai.ImaDaiSettings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IMA DAI settings as the page writes them. Absent ids are null; the stream type is HLS unless
 * "dash" is given.
 */
public class ImaDaiSettingsSerializer {
    public static final String PARAM_ASSET_KEY = "assetKey";
    public static final String PARAM_API_KEY = "apiKey";
    public static final String PARAM_CMS_ID = "cmsId";
    public static final String PARAM_VIDEO_ID = "videoId";
    public static final String PARAM_STREAM_TYPE = "streamType";
    public static final String PARAM_AD_TAG_PARAMETERS = "adTagParameters";

    public JSONObject toJson(ImaDaiSettings settings) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(PARAM_ASSET_KEY, settings.getAssetKey());
            json.putOpt(PARAM_API_KEY, settings.getApiKey());
            json.putOpt(PARAM_CMS_ID, settings.getCmsId());
            json.putOpt(PARAM_VIDEO_ID, settings.getVideoId());
            // getStreamType() is used without a null check, so the settings must carry a stream
            // type or this line throws NullPointerException. An example is HLS, written as "hls".
            json.putOpt(PARAM_STREAM_TYPE, settings.getStreamType().name().toLowerCase(Locale.US));
            // A null parameter map leaves the key out, instead of writing an empty object.
            json.putOpt(PARAM_AD_TAG_PARAMETERS,
                    settings.getAdTagParameters() == null ? null : new JSONObject(settings.getAdTagParameters()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public ImaDaiSettings parseJson(String json) throws JSONException {
        return parseJson(new JSONObject(json));
    }

    public ImaDaiSettings parseJson(JSONObject json) throws JSONException {
        // Stays null, not an empty map, when the JSON has no parameter object, so "absent" and
        // "empty" stay distinct.
        Map<String, String> adTagParameters = null;
        JSONObject parameters = json.optJSONObject(PARAM_AD_TAG_PARAMETERS);
        if (parameters != null) {
            adTagParameters = new HashMap<>();
            Iterator<String> keys = parameters.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                adTagParameters.put(key, parameters.getString(key));
            }
        }
        // A missing stream type defaults to "hls" and becomes HLS, while "dash" becomes DASH. Any
        // other value makes valueOf throw IllegalArgumentException.
        return new ImaDaiSettings(
                json.optString(PARAM_ASSET_KEY, null),
                json.optString(PARAM_API_KEY, null),
                json.optString(PARAM_CMS_ID, null),
                json.optString(PARAM_VIDEO_ID, null),
                ImaDaiSettings.StreamType.valueOf(json.optString(PARAM_STREAM_TYPE, "hls").toUpperCase(Locale.US)),
                adTagParameters);
    }
}
