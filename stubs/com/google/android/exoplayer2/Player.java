// Stand-in for ExoPlayer 2's Player: only the members this SDK calls (its states and its Listener).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.List;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    /**
     * Hears what changes on an ExoPlayer; every method is optional. The stand-in decodes nothing, so
     * it never calls the media callbacks (timeline, tracks, video size, cues, first frame, errors)
     * itself.
     */
    interface Listener {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        default void onMetadata(Metadata metadata) {
        }

        /** The media's timeline changed; manifest is the loaded HLS or DASH manifest, or null. */
        default void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        default void onTracksChanged(Tracks tracks) {
        }

        default void onVideoSizeChanged(VideoSize videoSize) {
        }

        default void onRenderedFirstFrame() {
        }

        default void onCues(List<Cue> cues) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }
    }
}
