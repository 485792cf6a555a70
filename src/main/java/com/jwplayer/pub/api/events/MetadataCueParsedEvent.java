package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;

import org.json.JSONObject;

/**
 * Sent when the page has parsed a metadata cue of the media; metadata holds its values.
 */
public class MetadataCueParsedEvent extends Event {
    /**
     * Names the kind of cue; metadata holds its values.
     */
    private final String metadataType;
    private final JSONObject metadata;

    public MetadataCueParsedEvent(JWPlayer player, String metadataType, JSONObject metadata) {
        super(player);
        this.metadataType = metadataType;
        // Kept by reference, so changes to the JSONObject after construction show through
        // getMetadata.
        this.metadata = metadata;
    }

    public String getMetadataType() {
        return metadataType;
    }

    public JSONObject getMetadata() {
        return metadata;
    }
}
