// Stand-in for com.google.android.gms.cast.MediaQueueItem (Google Cast SDK): one media item in the receiver's queue.
package com.google.android.gms.cast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its toJson writes only four media fields, unlike the SDK's item JSON, which also carries
 * autoplay, start time and the full media info.
 */
public class MediaQueueItem {
    private final MediaInfo media;

    public MediaQueueItem(MediaInfo media) {
        this.media = media;
    }

    public MediaInfo getMedia() {
        return media;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONObject mediaJson = new JSONObject();
            mediaJson.put("contentId", media.contentId);
            mediaJson.put("contentType", media.contentType);
            mediaJson.put("streamType", media.streamType);
            mediaJson.put("customData", media.customData);
            json.put("media", mediaJson);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
