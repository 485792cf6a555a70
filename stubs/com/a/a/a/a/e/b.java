// Stand-in for the OM SDK's JSON helper, under the obfuscated name the code uses: puts a value
// under a key, ignoring a value JSON cannot hold (such as NaN).
package com.a.a.a.a.e;

import org.json.JSONException;
import org.json.JSONObject;

public final class b {
    private b() {
    }

    public static void a(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
