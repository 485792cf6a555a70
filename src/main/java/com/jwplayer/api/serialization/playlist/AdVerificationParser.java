package com.jwplayer.api.serialization.playlist;

import com.jwplayer.pub.api.configuration.ads.VerificationVendor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad's verification entry as the page sends it: vendor and javaScriptResource are required,
 * verificationParameters is optional, and verificationNotExecuted lists the trackers to call when
 * the script is not run (none when absent).
 */
public class AdVerificationParser {
    /**
     * Null when a required field is missing.
     */
    public VerificationVendor parseVendor(JSONObject json) {
        try {
            List<String> trackers = new ArrayList<>();
            JSONArray array = json.optJSONArray("verificationNotExecuted");
            // A missing array leaves the tracker list empty, not null.
            for (int i = 0; array != null && i < array.length(); i++) {
                trackers.add(array.getString(i));
            }
            // The trackers are read first, so a bad tracker entry also makes the result null.
            return new VerificationVendor(json.getString("vendor"), json.getString("javaScriptResource"),
                    json.optString("verificationParameters", null), trackers);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
