/*
 * Declares what a media playback back end must offer the player: whether it supports a source
 * given as JSON, set-up through init, setSource and load, transport controls such as play, pause,
 * seek and stop, volume and mute, and readers for position, duration, buffering, audio tracks and
 * quality levels.
 */
package com.longtailvideo.jwplayer.core.providers;

import com.longtailvideo.jwplayer.player.PlayerManager;

import java.util.Locale;

public interface MediaProvider {

    boolean supports(String sourceJson);

    void setProviderId(String id);

    String getProviderId();

    void setLocale(Locale locale);

    void load();

    int getTickInterval();

    int getBufferPercentage();

    float getPositionJS();

    float getDurationJS();

    float getCurrentPositionJS();

    void setPlaybackRate(float playbackRate);

    String getWebTickData();

    void stop();

    void destroy();

    void pause();

    void seek(float positionSeconds);

    boolean isAudioFile();

    void play();

    void mute(boolean state);

    void volume(float percent);

    void init(String itemJson, String providerId, int playlistIndex);

    /**
     * Hands over the file and its type together with the playlist item JSON, the start position,
     * whether playback begins on its own and the playback rate, all in one call.
     */
    void setSource(String file,
                   String type,
                   String itemJson,
                   float playFrom,
                   boolean isAutoStart,
                   float playbackRate);

    String getAudioTracks();

    int getCurrentAudioTrack();

    void setCurrentAudioTrack(int index);

    void setCurrentQuality(int quality);

    void setSubtitlesTrack(int subsValue);

    String getQualityLevels();

    PlayerManager getPlayer();
}
