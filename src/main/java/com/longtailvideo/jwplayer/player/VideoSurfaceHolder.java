package com.longtailvideo.jwplayer.player;

import com.google.android.exoplayer2.video.VideoSize;

/**
 * Holder of a player's video surface.
 */
public final class VideoSurfaceHolder {
    private VideoSurfaceHolder() {
    }

    /**
     * Places a video surface in the player view and gives it to the player.
     */
    public interface Controller {
        /** Builds the surface; hideUntilShown keeps it hidden until showSurface. */
        void createSurface(boolean hideUntilShown);

        /** The player exists: the surface may now be handed to it. */
        void onPlayerReady();

        /**
         * PlayerManager calls this after setPlayer, so the surface goes to the player just set.
         */
        void attachSurface();

        void onForeground();

        void onBackground();

        /**
         * True also removes the surface from the player view.
         */
        void release(boolean release);

        void setPlayer(PlayerWrapper player);

        void showSurface();

        void onVideoSizeChanged(VideoSize videoSize);

        /**
         * A View visibility: VISIBLE covers the video and GONE uncovers it.
         */
        void setBackgroundVisibility(int visibility);
    }
}
