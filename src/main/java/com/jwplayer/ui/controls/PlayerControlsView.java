/*
 * Tracks whether the player has started, and holds the subtitle visibility. attach shows the
 * container and listens for playlist-item and ad-break-start events. Either event sets the
 * initialized flag, which nothing here resets. Subtitle visibility starts true and changes only
 * when a caller sets it.
 */
package com.jwplayer.ui.controls;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.AdvertisingEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;

/**
 * The container of all controls. It counts as initialized once the player has loaded an item or
 * started an ad break; until then the control bar and the controls stay hidden while playing. It
 * also says whether the subtitles are shown.
 */
public final class PlayerControlsView extends BaseViewModel
        implements VideoPlayerEvents.OnPlaylistItemListener, AdvertisingEvents.OnAdBreakStartListener {

    private final PlaylistEventRelay playlistEvents;
    private final AdvertisingEventRelay adEvents;
    /**
     * Starts true, so subtitles show until a caller turns them off.
     */
    private final MutableLiveData<Boolean> subtitleViewVisible = new MutableLiveData<>(true);
    /**
     * Set by either listener and never cleared here, so it stays true across detach, attach and
     * new configs.
     */
    private boolean initialized;

    public PlayerControlsView(PlaybackEventRelay core, PlayerBridge playerBridge,
                              PlaylistEventRelay playlistEvents, AdvertisingEventRelay adEvents) {
        super(core);
        this.playlistEvents = playlistEvents;
        this.adEvents = adEvents;
    }

    @Override
    public void attach(PlayerConfig config) {
        super.attach(config);
        // Unlike the error and chapter views, the container is made visible on every attach.
        setUiLayerVisibility(true);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        adEvents.addListener(AdEventType.AD_BREAK_START, this);
    }

    @Override
    public void detach() {
        super.detach();
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        adEvents.removeListener(AdEventType.AD_BREAK_START, this);
    }

    /**
     * A plain field read, not LiveData: callers must ask again, since nothing notifies them when
     * the flag turns true.
     */
    public boolean getIsInitialized() {
        return initialized;
    }

    public void setSubtitleViewVisibility(boolean visible) {
        subtitleViewVisible.setValue(visible);
    }

    public LiveData<Boolean> isSubtitleViewVisible() {
        return subtitleViewVisible;
    }

    @Override
    public void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        // Either event alone is enough, and repeated events change nothing because the flag is
        // only ever set to true.
        initialized = true;
    }

    @Override
    public void onAdBreakStart(AdBreakStartEvent adBreakStartEvent) {
        // An ad break can come before any playlist item, and it marks the player as started too.
        initialized = true;
    }
}
