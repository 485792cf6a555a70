/*
 * Maps playback, ad, playlist and setup events onto one UiState LiveData that the controls
 * observe. It also keeps a separate on/off switch for the controls. Every callback simply
 * overwrites the state, so the most recent event decides, and setVisible changes the public flag
 * and its LiveData together.
 */
package com.jwplayer.ui.state;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.api.UiState;
import com.jwplayer.pub.api.events.AdPauseEvent;
import com.jwplayer.pub.api.events.AdPlayEvent;
import com.jwplayer.pub.api.events.BufferEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.IdleEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaylistCompleteEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.AdvertisingEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.GeneralEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;

/**
 * The state the controls follow (idle, loading, playing, paused), taken from playback and ad
 * events, and whether the controls are turned off or forced hidden.
 */
public final class UiStateHolder implements VideoPlayerEvents.OnPlayListener,
        VideoPlayerEvents.OnPauseListener, VideoPlayerEvents.OnBufferListener,
        VideoPlayerEvents.OnIdleListener, VideoPlayerEvents.OnErrorListener,
        VideoPlayerEvents.OnSetupErrorListener, VideoPlayerEvents.OnPlaylistCompleteListener,
        AdvertisingEvents.OnAdPlayListener, AdvertisingEvents.OnAdPauseListener {

    /**
     * While set, the controls are not shown again by UiGroupsController.updateUiVisibility.
     */
    public boolean uiForcedHidden;
    /**
     * Starts at IDLE, so observers attached before any event see the resting state. Each later
     * event replaces it: for example, PAUSE followed by BUFFER leaves LOADING.
     */
    public final MutableLiveData<UiState> uiState = new MutableLiveData<>(UiState.IDLE);
    /**
     * Starts true, so the controls are on until setVisible(false) is called.
     */
    private final MutableLiveData<Boolean> visible = new MutableLiveData<>(true);

    public UiStateHolder(GeneralEventRelay generalRelay, PlaybackEventRelay playbackRelay,
                         PlaylistEventRelay playlistRelay, AdvertisingEventRelay adRelay) {
        // Registers once for nine event types and never removes itself here, so the holder keeps
        // hearing them for as long as the relays hold it.
        generalRelay.addListener(SetupEventType.SETUP_ERROR, this);
        playbackRelay.addListener(PlayerEventType.PLAY, this);
        playbackRelay.addListener(PlayerEventType.PAUSE, this);
        playbackRelay.addListener(PlayerEventType.BUFFER, this);
        playbackRelay.addListener(PlayerEventType.IDLE, this);
        playbackRelay.addListener(PlayerEventType.ERROR, this);
        playlistRelay.addListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
        adRelay.addListener(AdEventType.AD_PLAY, this);
        adRelay.addListener(AdEventType.AD_PAUSE, this);
    }

    /**
     * Turns the controls on or off; while off they stay hidden.
     */
    public void setVisible(boolean visible) {
        // The flag is written before the LiveData because setValue notifies active observers at
        // once, so an observer reading uiForcedHidden already sees the new value. setValue must
        // also run on the main thread.
        uiForcedHidden = !visible;
        this.visible.setValue(visible);
    }

    public LiveData<Boolean> isVisible() {
        return visible;
    }

    @Override
    public void onPlay(PlayEvent playEvent) {
        uiState.setValue(UiState.PLAYING);
    }

    @Override
    public void onPause(PauseEvent pauseEvent) {
        uiState.setValue(UiState.PAUSED);
    }

    @Override
    public void onBuffer(BufferEvent bufferEvent) {
        // Buffering shows as LOADING whether it happens before the first play or in the middle of
        // playback.
        uiState.setValue(UiState.LOADING);
    }

    @Override
    public void onIdle(IdleEvent idleEvent) {
        uiState.setValue(UiState.IDLE);
    }

    @Override
    public void onError(ErrorEvent errorEvent) {
        // Errors, setup errors and the end of the playlist all fall back to IDLE, so observers get
        // no separate error or finished state from this holder.
        uiState.setValue(UiState.IDLE);
    }

    @Override
    public void onSetupError(SetupErrorEvent setupErrorEvent) {
        uiState.setValue(UiState.IDLE);
    }

    @Override
    public void onPlaylistComplete(PlaylistCompleteEvent playlistCompleteEvent) {
        uiState.setValue(UiState.IDLE);
    }

    @Override
    public void onAdPlay(AdPlayEvent adPlayEvent) {
        // Ad play and ad pause map onto the same PLAYING and PAUSED values as content, so
        // observers cannot tell an ad from content by this state alone.
        uiState.setValue(UiState.PLAYING);
    }

    @Override
    public void onAdPause(AdPauseEvent adPauseEvent) {
        uiState.setValue(UiState.PAUSED);
    }
}
