/*
 * Turns player events into LiveData flags that drive the playback controls: which of play, pause,
 * replay, loading, rewind, forward, navigation, settings, poster, title and description to show,
 * and whether the whole control layer is visible. attach() seeds the flags and subscribes this
 * object to the setup, playback, playlist, seek, ad, fullscreen and cast relays. detach()
 * unsubscribes and drops the config, and release() then nulls the collaborators. Handlers share
 * private flags that carry state from one event to the next, and every visibility change made here
 * goes through the overridden setUiLayerVisibility. onUiTap is the user's entry point: it either
 * starts playback or toggles the layer.
 */
package com.jwplayer.ui.controls;

import android.os.Build;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.playback.PlayerEventHandler;
import com.jwplayer.pub.api.UiState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.BufferEvent;
import com.jwplayer.pub.api.events.CastEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.IdleEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaylistCompleteEvent;
import com.jwplayer.pub.api.events.PlaylistEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.ReadyEvent;
import com.jwplayer.pub.api.events.SeekEvent;
import com.jwplayer.pub.api.events.SeekedEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.CastingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.ui.ControlsVisibilityController;
import com.jwplayer.ui.HideScheduler;
import com.jwplayer.ui.UiGroupsController.CastingCallbacks;
import com.jwplayer.ui.nextup.NextUpToggle;
import com.jwplayer.ui.state.UiStateHolder;
import com.longtailvideo.jwplayer.core.PlaybackController;
import com.longtailvideo.jwplayer.core.events.relays.AdvertisingEventRelay;
import com.longtailvideo.jwplayer.core.events.CastEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.ResizeEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.SeekEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.GeneralEventRelay;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.CastEventType;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;
import com.longtailvideo.jwplayer.core.providers.ExoPlayerProvider;
import com.longtailvideo.jwplayer.pip.PictureInPictureController.PipIconListener;
import com.longtailvideo.jwplayer.player.PlaylistController;

/**
 * One object serves as the listener for all seventeen event types registered in attach(), so its
 * handlers run one after another and freely share the private flags below.
 */
public final class ControlsViewModel extends BaseMenu implements
        AdvertisingEvents.OnAdBreakEndListener,
        AdvertisingEvents.OnAdBreakStartListener,
        CastingEvents.OnCastListener,
        VideoPlayerEvents.OnBufferListener,
        VideoPlayerEvents.OnErrorListener,
        VideoPlayerEvents.OnFullscreenListener,
        VideoPlayerEvents.OnIdleListener,
        VideoPlayerEvents.OnPauseListener,
        VideoPlayerEvents.OnPlayListener,
        VideoPlayerEvents.OnPlaylistCompleteListener,
        VideoPlayerEvents.OnPlaylistItemListener,
        VideoPlayerEvents.OnPlaylistListener,
        VideoPlayerEvents.OnReadyListener,
        VideoPlayerEvents.OnSeekListener,
        VideoPlayerEvents.OnSeekedListener,
        VideoPlayerEvents.OnSetupErrorListener,
        VideoPlayerEvents.OnTimeListener {

    /**
     * Used to start playback from restart() and from the first tap after a ready, idle or
     * completed playlist.
     */
    public final PlayerEventHandler playerEventHandler;
    public PlaylistController playlistController;
    public boolean castingMenuDisplayed;
    /**
     * Read by updateControlsState, onSeek and onSeeked; release() sets it to null, so those
     * handlers must not run afterwards.
     */
    @Nullable
    public PlaybackController playbackController;
    @Nullable
    public CastingCallbacks castingCallbacks;
    /**
     * Copied into showSettings each time updateControlsState runs; it starts false.
     */
    public boolean showCastingMenu;
    public PipIconListener pipIconListener;
    private NextUpToggle nextUpToggle;
    private PlaybackEventRelay playbackEvents;
    private PlaylistEventRelay playlistEvents;
    private SeekEventRelay seekEvents;
    private GeneralEventRelay readyEvents;
    private AdvertisingEventRelay adEvents;
    private ResizeEventRelay fullscreenEvents;
    private CastEventRelay castEvents;
    private PlayerConfig playerConfig;

    /**
     * Set by onError and onSetupError and cleared by onReady and onIdle; while true, taps are
     * ignored and onFullscreen keeps the title and description hidden.
     */
    private boolean hasError = false;
    /**
     * Set on idle and consumed by the next onPlay, which then forces the layer visible exactly
     * once.
     */
    private boolean pendingIdleShow = false;
    /**
     * True after ready, a completed playlist, or a qualifying idle; the next tap then starts
     * playback instead of toggling the layer. updateControlsState clears it.
     */
    private boolean awaitingStart = false;
    /**
     * Set by onTime when the duration is -1; while true, onPause and updateControlsState leave
     * rewind and forward untouched.
     */
    private boolean isLive = false;
    private PlayerControlsView playerControlsView;
    /**
     * Holds the active flag of the last cast event so that the idle which follows a cast change
     * does not bring back the poster; onIdle resets it to false.
     */
    private boolean castActive;
    /**
     * True after a duration below -1, so onTime can skip repeats of that case.
     */
    private boolean isNegativeDuration = false;
    public int currentIndex = 0;
    /**
     * Navigation buttons appear only when this exceeds 1.
     */
    public int playlistSize = 0;
    /**
     * The view observes these; they are written with setValue, which LiveData allows only on the
     * main thread, so every handler here must run there.
     */
    public MutableLiveData<Boolean> showPlay = new MutableLiveData<>();
    public MutableLiveData<Boolean> showPause  = new MutableLiveData<>();
    public MutableLiveData<Boolean> showNavigation  = new MutableLiveData<>();
    public MutableLiveData<Boolean> showRewind  = new MutableLiveData<>();
    public MutableLiveData<Boolean> showForward  = new MutableLiveData<>();
    public MutableLiveData<Boolean> showReplay  = new MutableLiveData<>();
    public MutableLiveData<Boolean> showLoading  = new MutableLiveData<>();
    /**
     * Both this and isFullscreen receive the same value in onFullscreen; only isFullscreen is read
     * back here, and a null value counts as not fullscreen.
     */
    public MutableLiveData<Boolean> fullscreenState = new MutableLiveData<>();
    public MutableLiveData<String> title = new MutableLiveData<>();
    public MutableLiveData<Boolean> showTitle = new MutableLiveData<>();
    public MutableLiveData<String> description = new MutableLiveData<>();
    public MutableLiveData<Boolean> showDescription = new MutableLiveData<>();
    public MutableLiveData<Boolean> showSettings = new MutableLiveData<>();
    public MutableLiveData<Boolean> showCloseButton = new MutableLiveData<>();
    public MutableLiveData<Boolean> isFullscreen = new MutableLiveData<>();
    public MutableLiveData<Boolean> showPoster = new MutableLiveData<>();

    /**
     * Only stores references; no listener is registered until attach(). eventBus goes to the
     * superclass, while playbackEvents is the relay this class subscribes to.
     */
    public ControlsViewModel(UiStateHolder uiStateHolder,
            NextUpToggle nextUpToggle,
            @NonNull PlaybackController playbackController,
            @NonNull PlayerEventHandler playerEventHandler,
            @NonNull PlaylistController playlistController,
            @NonNull GeneralEventRelay readyEvents,
            @NonNull PlaybackEventRelay eventBus,
            @NonNull PlaybackEventRelay playbackEvents,
            @NonNull PlaylistEventRelay playlistEvents,
            @NonNull SeekEventRelay seekEvents,
            @NonNull AdvertisingEventRelay adEvents,
            @NonNull ResizeEventRelay fullscreenEvents,
            @NonNull CastEventRelay castEvents,
            @NonNull ControlsVisibilityController controlsVisibilityController,
            @NonNull HideScheduler hideScheduler,
            @NonNull PlayerControlsView playerControlsView,
            @Nullable CastingCallbacks castingCallbacks) {

        super(eventBus, hideScheduler, uiStateHolder, controlsVisibilityController);
        this.castingCallbacks = castingCallbacks;
        this.nextUpToggle = nextUpToggle;
        this.playbackController = playbackController;
        this.playerEventHandler = playerEventHandler;
        this.playlistController = playlistController;

        this.playbackEvents = playbackEvents;
        this.playlistEvents = playlistEvents;
        this.seekEvents = seekEvents;
        this.readyEvents = readyEvents;
        this.adEvents = adEvents;
        this.playerControlsView = playerControlsView;
        this.fullscreenEvents = fullscreenEvents;
        this.castEvents = castEvents;
    }

    @Override
    public final void attach(@NonNull PlayerConfig playerConfig) {
        super.attach(playerConfig);
        this.playerConfig = playerConfig;
        // The play controls start hidden and the poster shown; they stay that way until ready,
        // playback or a tap changes them.
        showPlay.setValue(false);
        showPause.setValue(false);
        showNavigation.setValue(false);
        showRewind.setValue(false);
        showReplay.setValue(false);
        showForward.setValue(false);
        showLoading.setValue(false);
        fullscreenState.setValue(false);
        showCloseButton.setValue(false);
        isFullscreen.setValue(false);
        showPoster.setValue(true);

        // Each listener added here has a matching removal in detach().
        this.readyEvents.addListener(SetupEventType.READY, this);
        this.readyEvents.addListener(SetupEventType.SETUP_ERROR, this);
        this.playbackEvents.addListener(PlayerEventType.ERROR, this);
        this.playbackEvents.addListener(PlayerEventType.PLAY, this);
        this.playbackEvents.addListener(PlayerEventType.PAUSE, this);
        this.playbackEvents.addListener(PlayerEventType.IDLE, this);
        this.playbackEvents.addListener(PlayerEventType.BUFFER, this);
        this.playlistEvents.addListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
        this.playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        this.playlistEvents.addListener(PlaylistEventType.PLAYLIST, this);
        this.seekEvents.addListener(SeekEventType.SEEKED, this);
        this.seekEvents.addListener(SeekEventType.SEEK, this);
        this.seekEvents.addListener(SeekEventType.TIME, this);
        this.adEvents.addListener(AdEventType.AD_BREAK_START, this);
        this.adEvents.addListener(AdEventType.AD_BREAK_END, this);
        this.fullscreenEvents.addListener(FullscreenEventType.FULLSCREEN, this);
        this.castEvents.addListener(CastEventType.CAST, this);
        // This call needs playerControlsView and nextUpToggle, and it reads the UI state from the
        // superclass, so the superclass attach must run first.
        setUiLayerVisibility(Boolean.TRUE);
        // Empty rather than null until the first playlist item supplies real text.
        title.setValue("");
        description.setValue("");
        // This seeds title visibility from the config; onReady turns it off and fullscreen or play
        // events recompute it.
        showTitle.setValue(playerConfig.getDisplayTitle());
        showDescription.setValue(playerConfig.getDisplayDescription());
        castActive = false;

        castingMenuDisplayed = playerConfig.getUiConfig().isCastingMenuDisplayed();
    }

    /**
     * Unlike onUiTap, this neither checks hasError nor consults awaitingStart; it always plays and
     * then schedules the auto-hide.
     */
    public final void restart() {
        playerEventHandler.play();
        startControlsAutoHide();
    }

    public final void onUiTap() {
        // Taps during an error, or while the superclass reports the UI manager in focus, change
        // nothing.
        if (hasError || uiManager.inFocus) {
            return;
        }
        // Any accepted tap removes the poster, whichever branch follows.
        showPoster.setValue(false);
        if (this.awaitingStart) {
            awaitingStart = false;
            playerEventHandler.play();
            startControlsAutoHide();
        } else {
            // The layer is shown when loading or currently hidden, otherwise hidden: paused with
            // the layer visible gives false, while loading with the layer visible gives true and
            // keeps it shown.
            boolean isVisible = getUiState().getValue() == UiState.LOADING || !isUiLayerVisible().getValue();
            setUiLayerVisibility(isVisible);
            // Auto-hide is scheduled only when the layer was just shown.
            if (isVisible) {
                startControlsAutoHide();
            }
        }
    }

    @Override
    @CallSuper
    public final void detach() {
        // Superclass teardown runs before the removals, matching attach, where the superclass set
        // up first.
        super.detach();
        this.readyEvents.removeListener(SetupEventType.SETUP_ERROR, this);
        this.readyEvents.removeListener(SetupEventType.READY, this);
        this.playbackEvents.removeListener(PlayerEventType.PLAY, this);
        this.playbackEvents.removeListener(PlayerEventType.PAUSE, this);
        this.playbackEvents.removeListener(PlayerEventType.ERROR, this);
        this.playbackEvents.removeListener(PlayerEventType.IDLE, this);
        this.playbackEvents.removeListener(PlayerEventType.BUFFER, this);
        this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
        this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST, this);
        this.seekEvents.removeListener(SeekEventType.SEEK, this);
        this.seekEvents.removeListener(SeekEventType.SEEKED, this);
        this.seekEvents.removeListener(SeekEventType.TIME, this);
        this.adEvents.removeListener(AdEventType.AD_BREAK_START, this);
        this.adEvents.removeListener(AdEventType.AD_BREAK_END, this);
        this.fullscreenEvents.removeListener(FullscreenEventType.FULLSCREEN, this);
        this.castEvents.removeListener(CastEventType.CAST, this);
        // onPlaylistComplete, onFullscreen and updateControlsState read playerConfig, so they must
        // not be called after this point; the listener removals above stop the relays from calling
        // them.
        playerConfig = null;
    }

    @CallSuper
    @Override
    public final void release() {
        super.release();
        this.playbackController = null;
        this.playlistController = null;
        this.playbackEvents = null;
        this.playlistEvents = null;
        this.seekEvents = null;
        this.readyEvents = null;
        this.adEvents = null;
        this.fullscreenEvents = null;
        this.castingCallbacks = null;
        this.nextUpToggle = null;
    }

    @Override
    public final void onReady(@NonNull ReadyEvent readyEvent) {
        hasError = false;
        // suppressed is the superclass flag that onAdBreakStart sets; a ready player starts
        // unsuppressed.
        suppressed = false;
        // Makes the first tap start playback rather than toggle the layer.
        awaitingStart = true;
        setUiLayerVisibility(Boolean.TRUE);
        showPlay.setValue(true);
        showPause.setValue(false);
        showReplay.setValue(false);
        showLoading.setValue(false);
        showNavigation.setValue(false);
        showRewind.setValue(false);
        showForward.setValue(false);
        // Title and description stay off here; updateControlsState or onFullscreen decides them
        // once playback or fullscreen changes.
        showTitle.setValue(false);
        showDescription.setValue(false);
        showSettings.setValue(false);
    }

    @Override
    public final void onSetupError(@NonNull SetupErrorEvent setupErrorEvent) {
        // Recorded before resetOnError so that taps and fullscreen title logic see the error.
        hasError = true;
        resetOnError();
    }

    @Override
    public final void onPlaylist(@NonNull PlaylistEvent playlistEvent) {
        // Only the size is kept; it decides navigation visibility in onPause and
        // updateControlsState.
        playlistSize = playlistEvent.getPlaylist().size();
    }

    @Override
    public final void onPlaylistItem(@NonNull PlaylistItemEvent playlistItemEvent) {
        String currentTitle = playlistItemEvent.getPlaylistItem().getTitle();
        // Null titles and descriptions become empty strings so observers never receive null.
        currentTitle = currentTitle == null ? "" : currentTitle;
        String currentDescription = playlistItemEvent.getPlaylistItem().getDescription();
        currentDescription = currentDescription == null ? "" : currentDescription;
        title.setValue(currentTitle);
        description.setValue(currentDescription);
        currentIndex = playlistItemEvent.getIndex();
        // A new item clears any suppression left over from the previous one.
        suppressed = false;
    }

    @Override
    public final void onPlay(@NonNull PlayEvent playEvent) {
        updateControlsState();
        // After an idle, the first play forces the layer back on once and then clears the flag.
        if (pendingIdleShow) {
            pendingIdleShow = false;
            setUiLayerVisibility(Boolean.TRUE);
        }
    }

    @Override
    public final void onPause(@NonNull PauseEvent pauseEvent) {
        setUiLayerVisibility(Boolean.TRUE);
        showPlay.setValue(true);
        showPause.setValue(false);
        showLoading.setValue(false);
        showReplay.setValue(false);
        // For example, a three-item playlist shows navigation, while a single item hides it.
        showNavigation.setValue(playlistSize > 1);
        // For live content this leaves rewind and forward at whatever onTime last set.
        if (!isLive) {
            showRewind.setValue(true);
            showForward.setValue(true);
        }
    }

    @Override
    public final void onBuffer(@NonNull BufferEvent bufferEvent) {
        // The spinner replaces play, pause and replay; navigation, rewind and forward keep their
        // values.
        setUiLayerVisibility(Boolean.TRUE);
        showReplay.setValue(false);
        showPlay.setValue(false);
        showPause.setValue(false);
        showLoading.setValue(true);
    }

    @Override
    public final void onIdle(@NonNull IdleEvent idleEvent) {
        // An idle counts as recovery from an error.
        hasError = false;
        pendingIdleShow = true;
        setUiLayerVisibility(Boolean.TRUE);
        // Poster and close button return only once the controls view is initialized, the player is
        // not already waiting for a start, and the idle does not follow a cast change; for
        // example, the idle after a cast starts is skipped, and the next idle shows them.
        if (playerControlsView.getIsInitialized() && !awaitingStart && !castActive) {
            showPoster.setValue(true);
            showCloseButton.setValue(true);
            awaitingStart = true;
        }
        // Cleared unconditionally so that only the first idle after a cast is skipped.
        castActive = false;
    }

    @Override
    public final void onError(@NonNull ErrorEvent errorEvent) {
        hasError = true;
        resetOnError();
    }

    /**
     * Traced: a first -1 sets isLive and hides rewind and forward; a second -1 returns early; -30
     * sets isNegativeDuration and shows both; then 120 clears both flags and leaves the buttons as
     * they were.
     */
    @Override
    public final void onTime(@NonNull TimeEvent timeEvent) {
        // A duration of -1 marks live content, which hides rewind and forward
        if ((timeEvent.getDuration() == -1 && isLive) || (timeEvent.getDuration() < -1 && isNegativeDuration)) {
            return;
        }

        // A duration below -1 shows rewind and forward even though the content is not a normal
        // finite item.
        if (timeEvent.getDuration() < -1) {
            isNegativeDuration = true;
            showRewind.setValue(true);
            showForward.setValue(true);
        } else {
            isNegativeDuration = false;
        }
        if (timeEvent.getDuration() == -1) {
            isLive = true;
            showRewind.setValue(false);
            showForward.setValue(false);
        } else {
            isLive = false;
        }
    }

    @Override
    public final void onPlaylistComplete(@NonNull PlaylistCompleteEvent playlistCompleteEvent) {
        // The next tap plays from the start instead of toggling the layer.
        awaitingStart = true;
        setUiLayerVisibility(Boolean.TRUE);
        showReplay.setValue(true);
        showPlay.setValue(false);
        showPause.setValue(false);
        showNavigation.setValue(false);
        showRewind.setValue(false);
        showForward.setValue(false);
        showLoading.setValue(false);
        // Title and description come back only in fullscreen and only if the config allows them.
        showTitle.setValue(playerConfig.getDisplayTitle() && (isFullscreen.getValue() != null ? isFullscreen.getValue() : false));
        showDescription.setValue(playerConfig.getDisplayDescription() && (isFullscreen.getValue() != null ? isFullscreen.getValue() : false));
        showPoster.setValue(false);
    }


    @Override
    public final void setSuppressed(boolean suppressed) {
        super.setSuppressed(suppressed);
        UiState state = getUiState().getValue();
        // Only the active playback states follow the suppression; in any other state the layer
        // keeps its current visibility.
        if (state == UiState.LOADING || state == UiState.PLAYING || state == UiState.PAUSED) {
            setUiLayerVisibility(!suppressed);
        }
    }

    @Override
    public final void onAdBreakStart(@NonNull AdBreakStartEvent adBreakStartEvent) {
        // The layer is hidden before the superclass flag is set, and the flag then stays set until
        // the break ends.
        setUiLayerVisibility(Boolean.FALSE);
        suppressed = true;
    }

    @Override
    public final void onAdBreakEnd(@NonNull AdBreakEndEvent adBreakEndEvent) {
        suppressed = false;
        // The layer stays hidden after the break, but the controls are reset to the playing layout
        // so the next show displays them correctly.
        setUiLayerVisibility(Boolean.FALSE);
        updateControlsState();
    }

    @Override
    public final void setUiLayerVisibility(Boolean isVisible) {
        // While playing, the layer may show only after playerControlsView reports initialized; in every
        // other state the caller's request passes through unchanged.
        boolean shouldShow = getUiState().getValue() == UiState.PLAYING ? playerControlsView.getIsInitialized() : true;
        // A toggled nextUpToggle vetoes this one request to show the layer; the toggle is then
        // cleared, so it suppresses exactly one call.
        super.setUiLayerVisibility(isVisible && shouldShow && !nextUpToggle.isToggled());
        if(nextUpToggle.isToggled()) {
            nextUpToggle.setToggled(false);
        }
    }

    @Override
    public final void onFullscreen(@NonNull FullscreenEvent fullscreenEvent) {
        isFullscreen.setValue(fullscreenEvent.getFullscreen());
        fullscreenState.setValue(fullscreenEvent.getFullscreen());
        // Title and description need the config flag, fullscreen and no current error; leaving
        // fullscreen always hides them.
        showTitle.setValue(playerConfig.getDisplayTitle() && fullscreenEvent.getFullscreen() && !hasError);
        showDescription.setValue(playerConfig.getDisplayDescription() && fullscreenEvent.getFullscreen() && !hasError);
    }

    private void resetOnError() {
        // The layer stays visible with every playback control and the poster hidden.
        setUiLayerVisibility(Boolean.TRUE);
        showNavigation.setValue(false);
        showRewind.setValue(false);
        showForward.setValue(false);
        showReplay.setValue(false);
        showLoading.setValue(false);
        showPlay.setValue(false);
        showPause.setValue(false);
        showSettings.setValue(false);
        showPoster.setValue(false);
    }

    @Override
    public final void onCast(@NonNull CastEvent castEvent) {
        // The spinner shows while the cast session changes; castActive is then read by the next
        // onIdle.
        setUiLayerVisibility(Boolean.TRUE);
        showNavigation.setValue(false);
        showRewind.setValue(false);
        showForward.setValue(false);
        showReplay.setValue(false);
        showPlay.setValue(false);
        showPause.setValue(false);
        showLoading.setValue(true);
        castActive = castEvent.isActive();
    }

    private void updateControlsState() {
        // Shared by onPlay and onAdBreakEnd to put the controls into the playing layout: pause
        // shown and play, replay, loading and poster hidden.
        awaitingStart = false;
        showPoster.setValue(false);
        showPlay.setValue(false);
        showPause.setValue(true);
        if (!isLive) {
            // Rewind and forward stay hidden on Amazon Fire TV models (names starting with "AFT")
            showRewind.setValue(!Build.MODEL.startsWith("AFT"));
            showForward.setValue(!Build.MODEL.startsWith("AFT"));
        }
        showLoading.setValue(false);
        showReplay.setValue(false);
        // Navigation follows the playlist size in the same way as in onPause.
        showNavigation.setValue(playlistSize > 1);
        // Title and description stay hidden for audio-only tracks. This cast assumes the current
        // provider is an ExoPlayerProvider and that playbackController is still set, which release()
        // clears.
        showTitle.setValue(playerConfig.getDisplayTitle() && (isFullscreen.getValue() != null ? isFullscreen.getValue() : false) && !((ExoPlayerProvider) playbackController.listenerSet.getProvider()).hasAudioOnlyTracks());
        showDescription.setValue(playerConfig.getDisplayDescription() && (isFullscreen.getValue() != null ? isFullscreen.getValue() : false) && !((ExoPlayerProvider) playbackController.listenerSet.getProvider()).hasAudioOnlyTracks());
        // Settings visibility follows showCastingMenu each time playback resumes.
        showSettings.setValue(showCastingMenu);
    }

    @Override
    public final void onSeek(@NonNull SeekEvent seekEvent) {
        // The layer hides while seeking unless an ad break is active; a null playbackControl
        // counts as no ad break.
        if (!(playbackController.playbackControl != null && playbackController.playbackControl.adBreakActive)) {
            setUiLayerVisibility(Boolean.FALSE);
        }
    }

    @Override
    public final void onSeeked(@NonNull SeekedEvent seekedEvent) {
        // Mirrors onSeek: the layer returns once the seek completes, except during an ad break.
        if (!(playbackController.playbackControl != null && playbackController.playbackControl.adBreakActive)) {
            setUiLayerVisibility(Boolean.TRUE);
        }
    }
}
