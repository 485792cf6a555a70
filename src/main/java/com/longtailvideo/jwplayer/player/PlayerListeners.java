/*
 * Fans the events of one ExoPlayer out to the SDK's listener kinds. The player calls the
 * Player.Listener methods below, and each one loops over the lists of every kind that cares, so
 * one event can reach several kinds: state changes, errors and video size also go to track
 * listeners. The timeline and tracks are stored before any listener is told. A listener that reads
 * the duration or formats back through PlayerWrapper during the callback therefore already sees
 * the new values.
 */
package com.longtailvideo.jwplayer.player;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.video.VideoSize;
import com.longtailvideo.jwplayer.listeners.MediaEventListener;
import com.longtailvideo.jwplayer.listeners.ParametersListener;
import com.longtailvideo.jwplayer.listeners.PlaybackListener;
import com.longtailvideo.jwplayer.listeners.TextListener;
import com.longtailvideo.jwplayer.listeners.TrackListener;
import com.longtailvideo.jwplayer.listeners.VideoListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of one player, each kind in its own list, fed by the ExoPlayer it wraps. The timed
 * metadata has a single listener: adding one replaces the last, and adding null clears it. The last
 * timeline and tracks heard are kept for the player's duration and formats.
 */
public final class PlayerListeners implements Player.Listener {
    /**
     * Copy-on-write lists let a listener add or remove listeners while an event is being sent. The
     * loop keeps running over the snapshot it started with, so the change counts from the next
     * event.
     */
    private final List<PlaybackListener> playbackListeners = new CopyOnWriteArrayList<>();
    private final List<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private final List<TextListener> textListeners = new CopyOnWriteArrayList<>();
    private final List<ParametersListener> parametersListeners = new CopyOnWriteArrayList<>();
    private final List<TrackListener> trackListeners = new CopyOnWriteArrayList<>();
    private MediaEventListener mediaEventListener;
    /**
     * These are package-private so PlayerWrapper can read them; both stay null until the player's
     * first timeline or tracks event.
     */
    Timeline timeline;
    Tracks tracks;

    /**
     * Duplicates are not checked: a listener added twice is called twice per event, and each
     * removeListener call takes away only one copy.
     */
    public void addListener(PlaybackListener listener) {
        playbackListeners.add(listener);
    }

    public void addListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void addListener(TextListener listener) {
        textListeners.add(listener);
    }

    public void addListener(ParametersListener listener) {
        parametersListeners.add(listener);
    }

    public void addListener(TrackListener listener) {
        trackListeners.add(listener);
    }

    public void addListener(MediaEventListener listener) {
        mediaEventListener = listener;
    }

    /** Removes the listener from every list it is in. */
    public void removeListener(Object listener) {
        // Every list is tried because one object may implement several listener kinds; removing
        // from a list it is not in does nothing.
        playbackListeners.remove(listener);
        videoListeners.remove(listener);
        textListeners.remove(listener);
        parametersListeners.remove(listener);
        trackListeners.remove(listener);
        // The check is by identity, so only the exact object that was set is cleared.
        if (mediaEventListener == listener) {
            mediaEventListener = null;
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Playback listeners are told before track listeners.
        for (PlaybackListener listener : playbackListeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
        for (TrackListener listener : trackListeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        for (PlaybackListener listener : playbackListeners) {
            listener.onError(error);
        }
        for (TrackListener listener : trackListeners) {
            listener.onPlayerError(error);
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        // The timeline is kept before the loop so getDuration already returns the new duration
        // inside onTimelineChanged.
        this.timeline = timeline;
        for (PlaybackListener listener : playbackListeners) {
            listener.onTimelineChanged(timeline, manifest);
        }
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        // The tracks are stored first because onTracksChanged carries no data; track listeners
        // read the new tracks back through getFormats.
        this.tracks = tracks;
        for (TrackListener listener : trackListeners) {
            listener.onTracksChanged();
        }
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        for (VideoListener listener : videoListeners) {
            listener.onVideoSizeChanged(videoSize);
        }
        for (TrackListener listener : trackListeners) {
            listener.onVideoSizeChanged(videoSize);
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        for (VideoListener listener : videoListeners) {
            listener.onRenderedFirstFrame();
        }
    }

    @Override
    public void onCues(List<Cue> cues) {
        for (TextListener listener : textListeners) {
            listener.onCues(cues);
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameters) {
        for (ParametersListener listener : parametersListeners) {
            listener.onPlaybackParametersChanged(parameters);
        }
    }

    @Override
    public void onMetadata(Metadata metadata) {
        // With no listener set, the metadata is dropped.
        if (mediaEventListener != null) {
            mediaEventListener.onMetadata(metadata);
        }
    }
}
