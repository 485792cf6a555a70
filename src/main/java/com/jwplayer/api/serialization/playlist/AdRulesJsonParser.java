/*
 * Converts ad-rule settings between AdRules and JSON using four fixed keys. Null input gives null
 * output in both directions. When parsing, absent keys become null fields, and when serializing,
 * null fields are left out.
 */
package com.jwplayer.api.serialization.playlist;

import com.jwplayer.pub.api.configuration.ads.AdRules;
import com.longtailvideo.jwplayer.utils.AdConfigParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRulesJsonParser {
    public static final String PARAM_START_ON = "startOn";
    public static final String PARAM_FREQUENCY = "frequency";
    public static final String PARAM_TIME_BETWEEN_ADS = "timeBetweenAds";
    public static final String PARAM_START_ON_SEEK = "startOnSeek";

    public JSONObject toJson(AdRules adRules) {
        if (adRules == null) {
            return null;
        }

        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so unset rules add no key: with only startOn set to 1, the
            // result is {"startOn":1}.
            json.putOpt(PARAM_START_ON, adRules.getStartOn());
            json.putOpt(PARAM_FREQUENCY, adRules.getFrequency());
            json.putOpt(PARAM_TIME_BETWEEN_ADS, adRules.getTimeBetweenAds());
            json.putOpt(PARAM_START_ON_SEEK, adRules.getStartOnSeek());
        } catch (JSONException e) {
            // The exception is only logged, so the caller still receives the object holding
            // whatever was put before the failure.
            e.printStackTrace();
        }
        return json;
    }

    public AdRules parseJson(String s) throws JSONException {
        if (s == null) {
            return null;
        }

        // A malformed string makes the JSONObject constructor throw, and that exception reaches
        // the caller.
        return parseJson(new JSONObject(s));
    }

    public AdRules parseJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        AdRules.Builder adRules = new AdRules.Builder();
        // Each key is read only when present, leaving the builder field null otherwise. A present
        // key of the wrong kind still throws, such as "startOn":"abc" in getInt. Frequency goes
        // through AdConfigParser.optInteger with a null default instead of getInt.
        adRules.startOn(jsonObject.has(PARAM_START_ON) ? jsonObject.getInt(PARAM_START_ON) : null)
                .frequency(jsonObject.has(PARAM_FREQUENCY) ? AdConfigParser.optInteger(jsonObject, PARAM_FREQUENCY, null) : null)
                .timeBetweenAds(jsonObject.has(PARAM_TIME_BETWEEN_ADS) ? jsonObject.getInt(PARAM_TIME_BETWEEN_ADS) : null)
                .startOnSeek(jsonObject.has(PARAM_START_ON_SEEK) ? jsonObject.getString(PARAM_START_ON_SEEK) : null);

        return adRules.build();
    }
}
