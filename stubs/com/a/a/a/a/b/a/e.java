// Stand-in for the OM SDK's VastProperties, under the obfuscated name the code uses: whether the
// ad is skippable and after how many seconds, whether it autoplays, and its position. a() gives
// them as the JSON of the loaded event.
package com.a.a.a.a.b.a;

import org.json.JSONObject;

public final class e {
    private final boolean skippable;
    private final Float skipOffset;
    private final boolean autoPlay;
    private final d position;

    public e(boolean skippable, Float skipOffset, boolean autoPlay, d position) {
        this.skippable = skippable;
        this.skipOffset = skipOffset;
        this.autoPlay = autoPlay;
        this.position = position;
    }

    public JSONObject a() {
        JSONObject json = new JSONObject();
        com.a.a.a.a.e.b.a(json, "skippable", skippable);
        com.a.a.a.a.e.b.a(json, "skipOffset", skipOffset);
        com.a.a.a.a.e.b.a(json, "autoPlay", autoPlay);
        com.a.a.a.a.e.b.a(json, "position", position);
        return json;
    }
}
