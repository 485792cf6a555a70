// Stand-in for the Google IMA ads SDK's StreamRequest: what one DAI stream request asks for (a
// live asset key, or a CMS id and video id, plus the API key). Only the members this SDK calls;
// it holds what it is given.
package com.google.ads.interactivemedia.v3.api;

import java.util.Map;

public final class StreamRequest {
    private final String assetKey;
    private final String cmsId;
    private final String videoId;
    private final String apiKey;
    private StreamFormat format;
    private Map<String, String> adTagParameters;

    StreamRequest(String assetKey, String cmsId, String videoId, String apiKey) {
        this.assetKey = assetKey;
        this.cmsId = cmsId;
        this.videoId = videoId;
        this.apiKey = apiKey;
    }

    public void setFormat(StreamFormat format) {
        this.format = format;
    }

    public void setAdTagParameters(Map<String, String> adTagParameters) {
        this.adTagParameters = adTagParameters;
    }

    public enum StreamFormat {
        DASH,
        HLS
    }
}
