// Stand-in for ExoPlayer 2's ExoPlayer: only the members this SDK calls. It decodes nothing: it holds
// the media item, play-when-ready, position, volume and playback parameters that it is given and tells
// its listeners when they change.
package com.google.android.exoplayer2;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ExoPlayer {
    private final List<Player.Listener> listeners = new CopyOnWriteArrayList<>();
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

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        positionMs = 0;
        for (Player.Listener listener : listeners) {
            listener.onMediaItemTransition(mediaItem, Player.MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED);
        }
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
        for (Player.Listener listener : listeners) {
            listener.onPositionDiscontinuity(Player.DISCONTINUITY_REASON_SEEK);
        }
    }

    /** No timeline is known, so the default position is the start. */
    public void seekToDefaultPosition() {
        seekTo(0);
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
        this.volume = volume;
        for (Player.Listener listener : listeners) {
            listener.onVolumeChanged(volume);
        }
    }

    public float getVolume() {
        return volume;
    }

    /** Nothing is decoded, so no video format is known. */
    public Format getVideoFormat() {
        return null;
    }

    public void release() {
        playbackState = Player.STATE_IDLE;
        listeners.clear();
    }

    private void setState(boolean playWhenReady, int playbackState) {
        if (playWhenReady == this.playWhenReady && playbackState == this.playbackState) {
            return;
        }
        this.playWhenReady = playWhenReady;
        this.playbackState = playbackState;
        for (Player.Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
