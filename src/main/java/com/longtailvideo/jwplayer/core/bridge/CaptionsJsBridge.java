/*
 * Turns caption state into JavaScript event calls for the web player. Each send method fills a
 * JSONObject payload and formats it into a playerInstance.trigger(name, payload) statement. It
 * then hands that statement to PlayerBridge.runJavascript with both flags true. The class keeps no
 * state beyond its two collaborators.
 */
package com.longtailvideo.jwplayer.core.bridge;

import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.api.serialization.playlist.CaptionSerializer;
import com.longtailvideo.jwplayer.core.PlayerBridge;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class CaptionsJsBridge {
    private final PlayerBridge playerBridge;
    private final CaptionSerializer captionSerializer;

    public CaptionsJsBridge(PlayerBridge playerBridge, CaptionSerializer captionSerializer) {
        this.playerBridge = playerBridge;
        this.captionSerializer = captionSerializer;
    }

    public final void sendCaptionsList(List<Caption> captions, int currentCaptionsTrackIndex) {
        JSONObject captionsListEventData = new JSONObject();
        try {
            // Example: for track index 2 the script becomes playerInstance.trigger('captionsList',
            // {"tracks":...,"track":2}); where tracks is whatever the serializer builds from the
            // list.
            captionsListEventData.put("tracks", this.captionSerializer.listToJson(captions));
            captionsListEventData.put("track", currentCaptionsTrackIndex);
        } catch (JSONException e) {
            // A failed put is only logged, and the event is still sent with the keys added so far.
            e.printStackTrace();
        }
        String trigger = String.format("trigger('%s', %s);", "captionsList", captionsListEventData.toString());
        this.playerBridge.runJavascript(String.format("playerInstance.%s", trigger), true, true);
    }

    public final void sendCaptionsChanged(int currentCaptionsTrackIndex) {
        JSONObject captionsListEventData = new JSONObject();
        try {
            // Unlike sendCaptionsList, this payload carries the index alone, for example
            // {"track":0}.
            captionsListEventData.put("track", currentCaptionsTrackIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String trigger = String.format("trigger('%s', %s);", "captionsChanged", captionsListEventData.toString());
        this.playerBridge.runJavascript(String.format("playerInstance.%s", trigger), true, true);
    }
}
