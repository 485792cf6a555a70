package com.longtailvideo.jwplayer.listeners;

import com.google.android.exoplayer2.video.VideoSize;

/**
 * Hears the video picture of a player.
 */
public interface VideoListener {
    void onVideoSizeChanged(VideoSize videoSize);

    /**
     * PlayerManager uncovers the video surface on this call.
     */
    void onRenderedFirstFrame();
}
