// Stand-in for com.google.android.gms.cast.MediaTrack (Google Cast SDK): plain data about one track of a media item.
package com.google.android.gms.cast;

import org.json.JSONObject;

import java.util.List;

/**
 * Stores a track's values as given, with no check of type or subtype, unlike the SDK's builder,
 * which rejects an invalid track type.
 */
public class MediaTrack {
    private final long id;
    private final int type;
    private int subtype;
    private String name;
    private String contentId;
    private JSONObject customData;

    MediaTrack(long id, int type) {
        this.id = id;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    /** Nothing sets a content type, language or roles on tracks here, so these are absent. */
    public String getContentType() {
        return null;
    }

    public String getLanguage() {
        return null;
    }

    public List<String> getRoles() {
        return null;
    }

    public String getContentId() {
        return contentId;
    }

    public JSONObject getCustomData() {
        return customData;
    }

    public String getName() {
        return name;
    }

    public static class Builder {
        private final MediaTrack track;

        public Builder(long id, int type) {
            track = new MediaTrack(id, type);
        }

        public Builder setName(String name) {
            track.name = name;
            return this;
        }

        public Builder setCustomData(JSONObject customData) {
            track.customData = customData;
            return this;
        }

        public Builder setContentId(String contentId) {
            track.contentId = contentId;
            return this;
        }

        public Builder setSubtype(int subtype) {
            track.subtype = subtype;
            return this;
        }

        public MediaTrack build() {
            return track;
        }
    }
}
