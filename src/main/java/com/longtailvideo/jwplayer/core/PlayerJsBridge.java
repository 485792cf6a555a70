/*
 * Turns what a native provider does into script calls on the page's nativeProviderPool object and
 * sends them through the PlayerBridge. Each public method formats its values as JavaScript
 * argument text and hands them to call. call puts the quoted provider id first and the values
 * after it, in the order given, so the page function must take its parameters in that order.
 * Strings go through JSONObject.quote and numbers through String.valueOf, so each piece can be
 * pasted into the script as it is.
 */
package com.longtailvideo.jwplayer.core;

import com.jwplayer.pub.api.errors.ExceptionKey;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;
import com.jwplayer.pub.api.media.audio.AudioTrack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

/**
 * Reports what the native providers do to the page, as calls on its native provider pool: each
 * call names the provider it is about by its id.
 */
public class PlayerJsBridge {
    private final PlayerBridge bridge;

    public PlayerJsBridge(PlayerBridge bridge) {
        this.bridge = bridge;
    }

    public void setState(String providerId, ProviderState state) {
        // The name is lowercased with Locale.US so the result does not depend on the device
        // locale; for provider id p1, PLAYING becomes nativeProviderPool.setState("p1",
        // "playing");.
        call("setState", providerId, JSONObject.quote(state.name().toLowerCase(Locale.US)));
    }

    public void onProviderAttached(String providerId) {
        call("attached", providerId);
    }

    public void onFirstFrame(String providerId) {
        call("firstFrame", providerId);
    }

    /** The seekable range in seconds: its end, and where playback starts by default. */
    public void onSeekRange(String providerId, long end, long defaultPosition) {
        call("seekRange", providerId, String.valueOf(end), String.valueOf(defaultPosition));
    }

    public void onSeek(String providerId) {
        call("seek", providerId);
    }

    public void onSeeked(String providerId, double positionSeconds) {
        call("seeked", providerId, String.valueOf(positionSeconds));
    }

    public void onPlaybackRateChanged(String providerId, float rate) {
        call("playbackRateChanged", providerId, String.valueOf(rate));
    }

    public void onVolumeChanged(String providerId, float volume) {
        call("volume", providerId, String.valueOf(volume));
    }

    /** errorIndex finds the exception among those the error store keeps, -1 when none was kept. */
    public void onError(String providerId, ExceptionKey key, int code, int errorIndex) {
        // The key goes as a quoted enum name, and the code and index as bare numbers, so an index
        // of -1 reaches the page as the number -1.
        call("error", providerId, JSONObject.quote(key.name()), String.valueOf(code), String.valueOf(errorIndex));
    }

    /** auto is true when the player chose the level itself. */
    public void onVisualQuality(String providerId, boolean auto, QualityLevel level, String reason) {
        // The level object comes first, then the mode string, then the reason, which is not the
        // order of this method's parameters.
        call("visualQuality", providerId, toJson(level).toString(), JSONObject.quote(auto ? "auto" : "manual"),
                JSONObject.quote(reason));
    }

    public void onQualityLevels(String providerId, List<QualityLevel> levels) {
        JSONArray array = new JSONArray();
        for (QualityLevel level : levels) {
            array.put(toJson(level));
        }
        call("levels", providerId, array.toString());
    }

    public void onAudioTracks(String providerId, List<AudioTrack> tracks) {
        JSONArray array = new JSONArray();
        try {
            for (AudioTrack track : tracks) {
                // A JSONException ends the loop, so the page then gets only the tracks put before
                // it; the array is sent either way.
                array.put(new JSONObject().put("name", track.getName()).put("language", track.getLanguage())
                        .put("defaulttrack", track.isDefaultTrack()).put("autoselect", track.isAutoSelect()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        call("audioTracks", providerId, array.toString());
    }

    /** The metadata of the provider's current tracks, as JSON. */
    public void updateMetadata(String providerId, String json) {
        // The json text is pasted into the script without quoting, so it must already be a valid
        // JavaScript value, such as an object literal.
        call("meta", providerId, json);
    }

    private static JSONObject toJson(QualityLevel level) {
        JSONObject json = new JSONObject();
        try {
            // org.json drops a key whose value is null, so a level with no label reaches the page
            // without a label key.
            json.put("index", level.getTrackIndex()).put("label", level.getLabel()).put("bitrate", level.getBitrate())
                    .put("width", level.getWidth()).put("height", level.getHeight());
        } catch (JSONException e) {
            // On failure the object keeps the keys that were put before the failing one.
            e.printStackTrace();
        }
        return json;
    }

    private void call(String function, String providerId, String... args) {
        // Builds nativeProviderPool.function("id", arg1, arg2); with the id quoted here and each
        // arg already in script form; with no args only the id is passed.
        StringBuilder script = new StringBuilder("nativeProviderPool.").append(function).append('(')
                .append(JSONObject.quote(providerId));
        for (String arg : args) {
            script.append(", ").append(arg);
        }
        bridge.runJavascript(script.append(");").toString(), true, true);
    }
}
