package com.jwplayer.api.serialization.playlist;

import com.longtailvideo.jwplayer.analytics.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes DeviceInfo as the analytics values the page reads (analyticsValues, config "analytics").
 */
public final class ApiSettings {
    public JSONObject toJson(DeviceInfo deviceInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("appName", deviceInfo.appName);
            json.put("appId", deviceInfo.appId);
            json.put("sdkVersion", deviceInfo.sdkVersion);
            json.put("deviceModel", deviceInfo.deviceModel);
            json.put("ccEnabled", deviceInfo.ccEnabled);
            json.put("talkbackEnabled", deviceInfo.talkbackEnabled);
            json.put("codecs", deviceInfo.codecs);
            json.put("platform", deviceInfo.platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
