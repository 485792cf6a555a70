/*
 * Wraps one ExoPlayer so the rest of the SDK calls it through plain methods. A PlayerListeners
 * instance is registered at construction and caches the latest timeline and tracks, which
 * getDuration and getFormats read instead of asking the player. The SDK's track type indexes are
 * turned into the player's C.TRACK_TYPE_* constants through one table.
 */
package com.longtailvideo.jwplayer.player;

import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;

import java.util.ArrayList;
import java.util.List;

/**
 * One ExoPlayer and its listeners. Track types are 0 = video, 1 = audio, 2 = text; a track index
 * counts among the formats of its type, and -1 lets the player choose.
 */
public class PlayerWrapper {
    /**
     * The table is indexed by the SDK's track type, so only 0, 1 and 2 are accepted. Any other
     * type throws ArrayIndexOutOfBoundsException in getFormats, getSelectedIndex and selectTrack.
     */
    private static final int[] TRACK_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};

    public final ExoPlayer exoPlayer;
    private final PlayerListeners listeners = new PlayerListeners();

    public PlayerWrapper(ExoPlayer exoPlayer) {
        this.exoPlayer = exoPlayer;
        // The listeners are registered here so they hear every event from the moment the wrapper
        // exists; the cached timeline and tracks depend on it.
        exoPlayer.addListener(listeners);
    }

    public PlayerListeners getListeners() {
        return listeners;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        exoPlayer.setPlayWhenReady(playWhenReady);
    }

    public int getPlaybackState() {
        return exoPlayer.getPlaybackState();
    }

    public boolean isPlaying() {
        return exoPlayer.isPlaying();
    }

    public void release() {
        exoPlayer.release();
    }

    public void setSurface(Surface surface) {
        exoPlayer.setVideoSurface(surface);
    }

    public void seekToDefaultPosition() {
        exoPlayer.seekToDefaultPosition();
    }

    public void seekTo(long positionMs) {
        exoPlayer.seekTo(positionMs);
    }

    public void setPlaybackRate(float rate) {
        exoPlayer.setPlaybackParameters(new PlaybackParameters(rate));
    }

    public float getVolume() {
        return exoPlayer.getVolume();
    }

    public void setVolume(float volume) {
        exoPlayer.setVolume(volume);
    }

    public long getCurrentPosition() {
        return exoPlayer.getCurrentPosition();
    }

    /** The duration of the current window in milliseconds, 0 while no timeline is known. */
    public long getDuration() {
        Timeline timeline = listeners.timeline;
        if (timeline == null || timeline.isEmpty()) {
            return 0;
        }
        // Only window 0 is read, so for a timeline with several windows this is the first window's
        // duration.
        return timeline.getWindow(0, new Timeline.Window()).getDurationMs();
    }

    public int getBufferedPercentage() {
        return exoPlayer.getBufferedPercentage();
    }

    /** The formats of a track type that the media offers, in the order the player lists them. */
    public List<Format> getFormats(int type) {
        // The list stays empty while no tracks event has arrived.
        List<Format> formats = new ArrayList<>();
        if (listeners.tracks != null) {
            // Formats from every group of the type are joined in order, so an index runs across
            // groups. For example, with video groups of 3 and 2 formats, index 4 is the second
            // group's second format.
            for (Tracks.Group group : listeners.tracks.getGroups()) {
                if (group.getType() == TRACK_TYPES[type]) {
                    for (int i = 0; i < group.length; i++) {
                        formats.add(group.getTrackFormat(i));
                    }
                }
            }
        }
        return formats;
    }

    public int getSelectedIndex(int type) {
        return exoPlayer.getTrackSelection(TRACK_TYPES[type]);
    }

    public void selectTrack(int type, int index) {
        exoPlayer.setTrackSelection(TRACK_TYPES[type], index);
    }

    public void disableCaptions() {
        exoPlayer.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true);
    }

    public void enableCaptions() {
        exoPlayer.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false);
    }
}
