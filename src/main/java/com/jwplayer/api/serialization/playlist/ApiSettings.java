/*
 * Writes the device info fields into one flat JSON object for the page, under fixed keys.
 */
package com.jwplayer.api.serialization.playlist;

import com.longtailvideo.jwplayer.analytics.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device info as the page's analytics values.
 */
public class ApiSettings {
    public JSONObject toJson(DeviceInfo deviceInfo) {
        JSONObject json = new JSONObject();
        try {
            // putOpt leaves out app name, app id, SDK version, device model and codecs when they
            // are null. The two accessibility flags and the platform are always written with put.
            json.putOpt("appName", deviceInfo.appName)
                    .putOpt("appId", deviceInfo.appId)
                    .putOpt("sdkVersion", deviceInfo.sdkVersion)
                    .putOpt("deviceModel", deviceInfo.deviceModel)
                    .put("ccEnabled", deviceInfo.ccEnabled)
                    .put("talkbackEnabled", deviceInfo.talkbackEnabled)
                    .putOpt("codecs", deviceInfo.codecs)
                    .put("platform", deviceInfo.platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
