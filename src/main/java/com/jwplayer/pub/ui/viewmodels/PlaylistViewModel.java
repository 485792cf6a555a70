/*
 * Declares what the playlist overlay's view model exposes: the playlist and the related playlist,
 * the current index, discovery, fullscreen and countdown state, and the next-up texts. Its actions
 * play an item by index, open and close the overlay, and start or cancel the autoplay text
 * updates.
 */
package com.jwplayer.pub.ui.viewmodels;

import androidx.lifecycle.LiveData;

import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.api.ui.viewmodels.IBaseViewModel;
import com.longtailvideo.jwplayer.feed.events.RelatedLoadedEvent;

import java.util.List;

/**
 * The playlist and related-items overlay.
 */
public interface PlaylistViewModel extends IBaseViewModel {
    LiveData<List<PlaylistItem>> getPlaylist();

    LiveData<List<PlaylistItem>> getRelatedPlaylist();

    void setUiLayerVisibility(Boolean visible);

    void open();

    void close();

    LiveData<Integer> getCurrentPlaylistIndex();

    LiveData<Boolean> getIsInDiscoveryMode();

    LiveData<Boolean> isFullscreen();

    LiveData<Boolean> isCountdownActive();

    /**
     * Unlike most getters here, these two return plain Integers and not LiveData, so their callers
     * read the value on demand and are not told when it changes.
     */
    Integer getAutoplayTimer();

    Integer getCurrentAutoplayTimerValue();

    LiveData<String> getNextUpText();

    LiveData<String> getNextUpTitle();

    /**
     * The index refers to the list from getPlaylist(); onRelatedPlaylistItemClicked takes an index
     * into getRelatedPlaylist() instead.
     */
    void playPlaylistItem(int index);

    void onRelatedPlaylistItemClicked(int index);

    void onFeedClick(PlaylistItem item);

    void startAutoplayTextUpdate();

    void cancelAutoplayTextUpdate();

    void exitFullscreen();

    void setRelatedPlaylist(RelatedLoadedEvent relatedLoadedEvent);
}
