package com.jwplayer.playback;

import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

/**
 * The player's playback commands (CastPlaybackController). It follows ad breaks and playlist
 * items, during which some commands are held back.
 */
public interface PlayerEventHandler extends AdvertisingEvents.OnAdBreakStartListener,
        AdvertisingEvents.OnAdBreakEndListener, VideoPlayerEvents.OnPlaylistItemListener {

    /**
     * Commands may arrive during an ad break or an item change, which the extended listeners
     * report. An implementation may hold some back then.
     */
    void play();

    void pause();

    void stop();

    /**
     * Seconds from the start, or in a live window (negative duration) from the live edge.
     */
    void seek(double position);

    void setPlaybackRate(float rate);

    /**
     * Rewind and fastForward take no amount; how far they move is up to the implementation.
     */
    void rewind();

    void fastForward();

    /**
     * Plays an item of the related feed: its position in the feed and the autoplay countdown in
     * seconds it was picked with.
     */
    void playItem(PlaylistItem item, int position, int timeout);
}
