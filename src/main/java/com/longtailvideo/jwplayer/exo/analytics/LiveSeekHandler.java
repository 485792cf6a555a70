package com.longtailvideo.jwplayer.exo.analytics;

import android.util.Base64;

import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.events.MetadataCueParsedEvent;
import com.jwplayer.pub.api.media.meta.EMSGMetadataCue;
import com.jwplayer.pub.api.media.meta.ID3MetadataCue;
import com.longtailvideo.jwplayer.core.events.MetadataEventRelay;
import com.longtailvideo.jwplayer.core.events.types.MetaEventType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the metadata cues of a provider's stream to the app as parsed cues ("id3" with the frames'
 * ids and text values, "emsg" with the messages' data in base64). Cues go out while the provider
 * plays, or before it plays when its item starts by itself; the cues of a provider that only
 * loads ahead, or has completed, are dropped.
 */
public final class LiveSeekHandler implements JWPlayer.PlayerInitializationListener {
    /** Whether the provider's item is the one playing and starts by itself. */
    public boolean autoStart;
    private final MetadataEventRelay metadataRelay;
    private JWPlayer player;
    /**
     * Starts false. It is set by onPlaying and cleared by onComplete, so cues before the first
     * onPlaying go out only with autoStart.
     */
    private boolean playing;

    public LiveSeekHandler(MetadataEventRelay metadataRelay) {
        this.metadataRelay = metadataRelay;
    }

    @Override
    public void onPlayerInitialized(JWPlayer player) {
        this.player = player;
    }

    public void onPlaying() {
        playing = true;
    }

    public void onComplete() {
        playing = false;
    }

    /**
     * The JSON is built even when dispatch then drops the cue.
     */
    public void handleCue(ID3MetadataCue cue) {
        JSONArray frames = new JSONArray();
        try {
            for (Id3Frame frame : cue.getFrames()) {
                // Every frame gets its id. Only text information frames add a value.
                JSONObject json = new JSONObject().put("id", frame.id);
                if (frame instanceof TextInformationFrame) {
                    json.put("value", ((TextInformationFrame) frame).value);
                }
                frames.put(json);
            }
        } catch (JSONException e) {
            // A failed put ends the loop. The cue is still dispatched with the frames added so
            // far.
            e.printStackTrace();
        }
        dispatch("id3", "frames", frames);
    }

    public void handleCue(EMSGMetadataCue cue) {
        JSONArray messages = new JSONArray();
        for (EventMessage message : cue.getEventMessages()) {
            // NO_WRAP keeps each message on one line, without the line breaks the default encoding
            // adds every 76 characters.
            messages.put(Base64.encodeToString(message.messageData, Base64.NO_WRAP));
        }
        dispatch("emsg", "messages", messages);
    }

    private void dispatch(String type, String key, JSONArray values) {
        // Cues are dropped unless the provider plays or its item starts by itself. Dropped cues
        // are not kept for later.
        if (!playing && !autoStart) {
            return;
        }
        JSONObject metadata = new JSONObject();
        try {
            metadata.put(key, values);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The event's type is "id3" or "emsg", and its metadata holds one key, "frames" or
        // "messages", with the array.
        metadataRelay.dispatch(MetaEventType.METADATA_CUE_PARSED, new MetadataCueParsedEvent(player, type, metadata));
    }
}
