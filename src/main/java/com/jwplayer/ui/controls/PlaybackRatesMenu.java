/*
 * Backs the playback-speed submenu: it turns the configured rates into string items, shows the
 * menu icon only when there is more than one rate, and passes a chosen item on to the player as a
 * float rate. attach registers for rate-change, playlist-item and time events and loads the rates.
 * The time and rate-change handlers then keep the icon hidden for a duration of -1, and playlist
 * items reload the rates from the controller's current config. The lifecycle order is attach, then
 * detach (removes the listeners), then release (drops the relays).
 */
package com.jwplayer.ui.controls;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.playback.PlayerEventHandler;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.PlaybackRateChangedEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.ui.viewmodels.PlaybackRatesMenuViewModel;
import com.jwplayer.ui.HideScheduler;
import com.longtailvideo.jwplayer.core.PlaybackController;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;
import com.longtailvideo.jwplayer.core.events.SeekEventRelay;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;

import java.util.ArrayList;
import java.util.List;

public final class PlaybackRatesMenu extends SubmenuViewModel<String> implements VideoPlayerEvents.OnPlaybackRateChangedListener, VideoPlayerEvents.OnPlaylistItemListener, VideoPlayerEvents.OnTimeListener, PlaybackRatesMenuViewModel {

    private PlaybackController core;

    /**
     * Duration from the last time event that changed it; reset to 0 on each playlist item, and
     * read by onPlaybackRateChanged as well as onTime.
     */
    private double lastDuration = 0;
    private final PlayerEventHandler playbackApi;

    private MutableLiveData<Boolean> menuIconVisible = new MutableLiveData<>();

    private PlaybackEventRelay playerEvents;
    private SeekEventRelay timeEvents;
    private PlaylistEventRelay playlistEvents;

    public PlaybackRatesMenu(PlaybackController core, PlayerEventHandler playbackApi, PlaybackEventRelay playerEvents, PlaylistEventRelay playlistEvents, SeekEventRelay timeEvents, PlaybackEventRelay uiEvents, HideScheduler hideScheduler) {
        super(uiEvents, UiGroup.SETTINGS_PLAYBACK_SUBMENU, hideScheduler);
        this.core = core;
        this.playbackApi = playbackApi;
        this.playerEvents = playerEvents;
        this.timeEvents = timeEvents;
        this.playlistEvents = playlistEvents;
    }

    @Override
    public void attach(PlayerConfig config) {
        super.attach(config);
        // The icon starts hidden here; loadPlaybackRates turns it on only when two or more rates
        // exist.
        menuIconVisible.setValue(false);
        setUiLayerVisibility(false);

        this.playerEvents.addListener(PlayerEventType.PLAYBACK_RATE_CHANGED, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        timeEvents.addListener(SeekEventType.TIME, this);

        // This also sets items, which onTime and onPlaybackRateChanged read, so those events need
        // attach to have run first.
        loadPlaybackRates(config);
    }

    @Override
    public void selectItem(Object key) {
        // A key that is not a String throws ClassCastException here.
        onItemSelected((String) key);
    }

    @Override
    public void onItemSelected(String key) {
        // This calls the superclass version, not the override above, so there is no loop between
        // selectItem and onItemSelected; a null key reaches the superclass but leaves the rate
        // unchanged.
        super.selectItem(key);
        if (key != null) {
            // Keys come from String.valueOf(double), such as "1.5", so they parse back; a
            // non-numeric key throws NumberFormatException.
            this.playbackApi.setPlaybackRate(Float.parseFloat(key));
            selectedItem.setValue(key);
        }
    }

    @Override
    public LiveData<Boolean> isMenuIconVisible() {
        return menuIconVisible;
    }

    /**
     * Load playback rates.
    */
    private void loadPlaybackRates(PlayerConfig config) {
        List<String> playbackRates = new ArrayList<>();

        double[] configPlaybackRates = config.getPlaybackRates();

        for (double rate:configPlaybackRates) {
            // String.valueOf gives 1 as "1.0" and 0.5 as "0.5", the same format
            // onPlaybackRateChanged uses, so the selected key matches an item.
            playbackRates.add(String.valueOf(rate));
        }

        items.setValue(playbackRates);

        // initial selection defaults to normal speed.
        selectedItem.setValue("1.0");

        // With zero or one rate the icon is left as it was, which attach and onPlaylistItem have
        // just set to false.
        if (playbackRates.size() > 1) {
            menuIconVisible.setValue(true);
        }
    }

    @Override
    public void detach() {
        super.detach();
        // These relays are nulled by release, so detach has to come first.
        this.playerEvents.removeListener(PlayerEventType.PLAYBACK_RATE_CHANGED, this);
        this.timeEvents.removeListener(SeekEventType.TIME, this);
        this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
    }

    @Override
    public void release() {
        super.release();
        playlistEvents = null;
        timeEvents = null;
        playerEvents = null;
        core = null;
    }

    @Override
    public void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        // Hide first, so a new item with one rate does not keep the icon from the previous item,
        // and forget the previous item's duration, so the new item's first time event applies.
        menuIconVisible.setValue(false);
        // Without this reset, a new item with the same duration as the last one would be skipped
        // by onTime.
        lastDuration = 0;

        // reload playback rates from the current config
        loadPlaybackRates(core.getConfig());
    }

    @Override
    public void onTime(TimeEvent timeEvent) {
        double duration = timeEvent.getDuration();

        // Only a changed duration is acted on; a steady 120.0 across many time events updates the
        // icon once.
        if (duration == lastDuration) {
            return;
        }
        lastDuration = duration;
        // A duration of -1 hides the icon; any other value, including 0, shows it when there is
        // more than one configured rate.
        menuIconVisible.setValue(duration != -1 && items.getValue().size() > 1);
    }

    @Override
    public void onPlaybackRateChanged(PlaybackRateChangedEvent playbackRateChangedEvent) {
        double rate = playbackRateChangedEvent.getPlaybackRate();
        // String.valueOf(2.0) gives "2.0", matching the item built for a configured 2.0.
        selectedItem.setValue(String.valueOf(rate));
        // A rate change shows the icon when there is a choice and the media is not live.
        menuIconVisible.setValue(lastDuration != -1 && items.getValue().size() > 1);
    }
}
