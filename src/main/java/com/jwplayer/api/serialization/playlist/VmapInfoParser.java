package com.jwplayer.api.serialization.playlist;

import com.jwplayer.pub.api.media.ads.VmapInfo;

import org.json.JSONObject;

/**
 * The VMAP break of an ad as the page sends it; absent values are null.
 */
public class VmapInfoParser {
    /**
     * Never throws for missing keys. Each value is read through optString and comes back null when
     * absent.
     */
    public VmapInfo parseJson(JSONObject json) {
        return new VmapInfo(json.optString("breakId", null), json.optString("breakType", null),
                json.optString("timeOffset", null));
    }
}
