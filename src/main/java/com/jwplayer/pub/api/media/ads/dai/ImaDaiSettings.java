package com.jwplayer.pub.api.media.ads.dai;

import java.util.Map;

/**
 * The IMA DAI stream of a playlist item: an asset key for a live stream, or a CMS id and video id
 * for video on demand.
 */
public class ImaDaiSettings {
    /**
     * The stream format requested from DAI.
     */
    public enum StreamType {
        HLS, DASH
    }

    private final String assetKey;
    private final String apiKey;
    private final String cmsId;
    private final String videoId;
    private final StreamType streamType;
    private final Map<String, String> adTagParameters;

    /**
     * Nothing here checks that an asset key, or a CMS id with a video id, is set. All values are
     * stored as given.
     */
    public ImaDaiSettings(String assetKey, String apiKey, String cmsId, String videoId, StreamType streamType,
                          Map<String, String> adTagParameters) {
        this.assetKey = assetKey;
        this.apiKey = apiKey;
        this.cmsId = cmsId;
        this.videoId = videoId;
        this.streamType = streamType;
        // The map is kept as given, not copied.
        this.adTagParameters = adTagParameters;
    }

    public String getAssetKey() {
        return assetKey;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getCmsId() {
        return cmsId;
    }

    public String getVideoId() {
        return videoId;
    }

    public StreamType getStreamType() {
        return streamType;
    }

    public Map<String, String> getAdTagParameters() {
        return adTagParameters;
    }
}
