package com.longtailvideo.jwplayer.related;

import com.jwplayer.pub.api.configuration.RelatedConfig;

import org.json.JSONObject;

/**
 * The related feed of the player: its config, the feed data and source, and the bridge its events
 * go to the page's related plugin through.
 */
public final class RelatedManager {
    public final AdsPlayerBridge adsPlayerBridge;
    /** The related config of the player's setup. */
    public RelatedConfig relatedConfig;
    public JSONObject feedData;
    public String relatedSource;

    public RelatedManager(AdsPlayerBridge adsPlayerBridge) {
        this.adsPlayerBridge = adsPlayerBridge;
    }
}
