/*
 * Base for native media providers driven from the web player. It supplies no-op playback commands,
 * empty track and quality lists, and converts the three abstract long timings into the float
 * seconds the JavaScript side reads. setSource stores a resolved URL and a parsed media type for
 * subclasses to read. getWebTickData builds its JSON through the same overridable getters, so
 * overriding them changes the tick data too.
 */
package com.longtailvideo.jwplayer.core.providers;

import com.jwplayer.api.serialization.playlist.MediaSourceJsonParser;
import com.jwplayer.pub.api.media.playlists.MediaType;
import com.longtailvideo.jwplayer.core.PlayerJsBridge;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractMediaProvider implements MediaProvider {

    protected final com.jwplayer.source.resolver.SourceUrlResolver sourceUrlResolver;
    protected String providerId;
    private String sourceUrl;

    protected PlayerJsBridge playerContext;

    protected int mediaType;

    public AbstractMediaProvider(PlayerJsBridge playerContext, com.jwplayer.source.resolver.SourceUrlResolver resolver) {
        this.playerContext = playerContext;
        this.sourceUrlResolver = resolver;
    }

    @Override
    public void setSource(String file, String type, String itemJson, float playFrom, boolean isAutoStart, float playbackRate) {
        // Only the file and type are kept here; itemJson, start position, autostart and rate are
        // left to subclasses that override this.
        this.sourceUrl = this.sourceUrlResolver.resolve(file);
        this.mediaType = com.longtailvideo.jwplayer.media.types.MediaTypeParser.parse(type);
    }

    @Override
    public void stop() {
    }

    @Override
    public void mute(boolean mute) {
    }

    @Override
    public boolean supports(String sourceJson) {
        MediaType type;
        try {
            // A source counts as supported when its JSON parses and yields a non-null media type;
            // malformed JSON returns false instead of throwing.
            type = new MediaSourceJsonParser()
                    .parseJson(sourceJson)
                    .getType();
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return type != null;
    }

    @Override
    public float getPositionJS() {
        // Divides by 1000, so a getPosition of 2500 is reported as 2.5.
        return ((float) getPosition()) / 1000.0f;
    }

    @Override
    public float getCurrentPositionJS() {
        return ((float) getCurrentPosition()) / 1000.0f;
    }

    @Override
    public String getProviderId() {
        return this.providerId;
    }

    @Override
    public void setProviderId(String id) {
        this.providerId = id;
    }

    @Override
    public float getDurationJS() {
        return ((float) getDuration()) / 1000.0f;
    }

    public final String getSourceUrl() {
        return sourceUrl;
    }

    public final void setSourceUrl(String url) {
        sourceUrl = url;
    }

    public final int getMediaType() {
        return mediaType;
    }

    @Override
    public String getQualityLevels() {
        return "[]";
    }

    @Override
    public String getAudioTracks() {
        return "[]";
    }

    @Override
    public int getCurrentAudioTrack() {
        return 0;
    }

    @Override
    public final int getTickInterval() {
        // Final, so every provider reports the same tick interval of 100.
        return 100;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public String getWebTickData() {
        // Example: buffer 40, position and current position 2500, and duration 60000 give
        // bufferPercent 40, position 2.5, currentTime 2.5 and duration 60.0.
        JSONObject json = new JSONObject();
        try {
            json.put("bufferPercent", getBufferPercentage());
            json.put("position", getPositionJS());
            json.put("currentTime", getCurrentPositionJS());
            json.put("duration", getDurationJS());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public boolean isAudioFile() {
        return false;
    }

    /**
     * The JS getters divide these three timings by 1000, so subclasses return them in
     * milliseconds.
     */
    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract long getPosition();

    @Override
    public void play() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void seek(float positionSeconds) {
    }

    @Override
    public void setPlaybackRate(float playbackRate) {
    }
}
