package com.jwplayer.api.serialization.playlist;

import com.jwplayer.api.model.ads.ima.ImaSettingsConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The IMA SDK settings the page's IMA plugin passes to init, keyed by the settings' names, as the
 * advertising config sent to the page carries them. Absent texts are null; absent redirects are
 * IMA's default of 4.
 */
public class ImaSettingsSerializer {

    public ImaSettingsConfig parseImaSettings(String json) throws JSONException {
        JSONObject settings = new JSONObject(json);
        // Absent flags: autoPlayAdBreaks is true, restrictToCustomPlayer and debugMode are false.
        // Text that is not a JSON object throws.
        return new ImaSettingsConfig(
                settings.optString("sessionId", null),
                settings.optString("ppid", null),
                settings.optInt("maxRedirects", 4),
                settings.optString("language", null),
                settings.optBoolean("restrictToCustomPlayer"),
                settings.optString("playerType", null),
                settings.optString("playerVersion", null),
                settings.optBoolean("autoPlayAdBreaks", true),
                settings.optBoolean("debugMode"));
    }

    /** The settings under the names parseImaSettings reads; null for absent settings. */
    public JSONObject toJson(ImaSettingsConfig settings) throws JSONException {
        if (settings == null) {
            return null;
        }
        // Numbers and flags are always written, so a round trip keeps them. Null texts are dropped
        // and read back as null.
        return new JSONObject()
                .putOpt("sessionId", settings.sessionId)
                .putOpt("ppid", settings.ppid)
                .put("maxRedirects", settings.maxRedirects)
                .putOpt("language", settings.language)
                .put("restrictToCustomPlayer", settings.restrictToCustomPlayer)
                .putOpt("playerType", settings.playerType)
                .putOpt("playerVersion", settings.playerVersion)
                .put("autoPlayAdBreaks", settings.autoPlayAdBreaks)
                .put("debugMode", settings.debugMode);
    }
}
