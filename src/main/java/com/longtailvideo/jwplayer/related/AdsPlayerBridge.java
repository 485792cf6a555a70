package com.longtailvideo.jwplayer.related;

import com.longtailvideo.jwplayer.player.RelatedListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the related feed's events to the page's related plugin.
 */
public final class AdsPlayerBridge {
    public final RelatedListener player;

    public AdsPlayerBridge(RelatedListener player) {
        this.player = player;
    }

    /**
     * The payload of a related plugin event: the event's data, with the feed it came from under
     * "source".
     */
    public static String buildParams(JSONObject meta, String relatedSource) {
        try {
            meta.put("source", relatedSource);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return meta.toString();
    }
}
