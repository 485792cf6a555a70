// Stand-in for ExoPlayer 2's ExoPlayer: only the members this SDK calls. It decodes nothing: it holds
// the media item, play-when-ready, position, volume, playback parameters, track selection and surface
// that it is given, and tells its listeners when its state or parameters change (its analytics
// listeners when it starts or stops playing).
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.SystemClock;
import android.view.Surface;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ExoPlayer {
    private final List<Player.Listener> listeners = new CopyOnWriteArrayList<>();
    private final List<AnalyticsListener> analyticsListeners = new CopyOnWriteArrayList<>();
    private final Map<Integer, Integer> trackSelections = new HashMap<>();
    private final Map<Integer, Boolean> disabledTrackTypes = new HashMap<>();
    private Surface videoSurface;
    private MediaItem mediaItem;
    private boolean playWhenReady;
    private int playbackState = Player.STATE_IDLE;
    private long positionMs;
    private float volume = 1f;
    private PlaybackParameters playbackParameters = new PlaybackParameters(1f);

    private ExoPlayer() {
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public ExoPlayer build() {
            return new ExoPlayer();
        }
    }

    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.Listener listener) {
        listeners.remove(listener);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    public void removeAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.remove(listener);
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        positionMs = 0;
    }

    public MediaItem getCurrentMediaItem() {
        return mediaItem;
    }

    /** With nothing to load, a player that has a media item is ready at once; one without has ended. */
    public void prepare() {
        setState(playWhenReady, mediaItem != null ? Player.STATE_READY : Player.STATE_ENDED);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        setState(playWhenReady, playbackState);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public boolean isPlaying() {
        return playWhenReady && playbackState == Player.STATE_READY;
    }

    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
    }

    /** No timeline is known, so the default position is the start. */
    public void seekToDefaultPosition() {
        seekTo(0);
    }

    /** Nothing is loaded, so the timeline is empty and the current period is the first. */
    public Timeline getCurrentTimeline() {
        return new Timeline(Collections.emptyList(), Collections.emptyList());
    }

    public int getCurrentPeriodIndex() {
        return 0;
    }

    public long getCurrentPosition() {
        return positionMs;
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        this.playbackParameters = playbackParameters;
        for (Player.Listener listener : listeners) {
            listener.onPlaybackParametersChanged(playbackParameters);
        }
    }

    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    public void setVolume(float volume) {
        // The volume is stored as given. ExoPlayer clamps it to the range 0 to 1.
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    /** Nothing is loaded, so nothing is buffered. */
    public int getBufferedPercentage() {
        return 0;
    }

    public void setVideoSurface(Surface surface) {
        videoSurface = surface;
    }

    /**
     * Stands in for the track selection parameters: the track of a type (C.TRACK_TYPE_*) to play, as an
     * index among that type's formats, or -1 to let the player choose.
     */
    public void setTrackSelection(int trackType, int index) {
        trackSelections.put(trackType, index);
    }

    public int getTrackSelection(int trackType) {
        Integer index = trackSelections.get(trackType);
        return index == null ? -1 : index;
    }

    /** A disabled track type plays none of its tracks (for text: no subtitles are shown). */
    public void setTrackTypeDisabled(int trackType, boolean disabled) {
        disabledTrackTypes.put(trackType, disabled);
    }

    public boolean isTrackTypeDisabled(int trackType) {
        return Boolean.TRUE.equals(disabledTrackTypes.get(trackType));
    }

    /** Nothing is decoded, so no video format is known. */
    public Format getVideoFormat() {
        return null;
    }

    public void release() {
        playbackState = Player.STATE_IDLE;
        listeners.clear();
        analyticsListeners.clear();
    }

    private void setState(boolean playWhenReady, int playbackState) {
        if (playWhenReady == this.playWhenReady && playbackState == this.playbackState) {
            return;
        }
        boolean wasPlaying = isPlaying();
        this.playWhenReady = playWhenReady;
        this.playbackState = playbackState;
        for (Player.Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
        if (isPlaying() != wasPlaying) {
            AnalyticsListener.EventTime eventTime = new AnalyticsListener.EventTime(SystemClock.elapsedRealtime());
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onIsPlayingChanged(eventTime, isPlaying());
            }
        }
    }
}
