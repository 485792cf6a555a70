package com.jwplayer.api.serialization.playlist;

import com.longtailvideo.jwplayer.device.DeviceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page's localization settings: the device's locale as a language tag.
 */
public class IntlJsonHelper {
    public JSONObject toJson(DeviceHelper deviceHelper) {
        JSONObject json = new JSONObject();
        try {
            // toLanguageTag gives the hyphenated form, e.g. "en-US" rather than Locale.toString's
            // "en_US".
            json.put("locale", deviceHelper.getLocale().toLanguageTag());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
