/*
 * Drives the player's control bar. Events from the player's relays become LiveData values that the
 * bar's views observe, and the bar's button actions become calls on the player, playlist, captions
 * and settings collaborators. The lifecycle is: construct, then attach (registers this object with
 * each relay and seeds default values), then detach (removes the same registrations), then release
 * (drops most references). Time and seeked events share updatePlaybackState, which classifies
 * content as live, DVR or VOD from the sign of the duration and derives the position and live-edge
 * flag. Plain fields hold the playlist index, playlist size, caption index and error flag, which
 * event handlers and user actions share; the visibility changes made here go through
 * setUiLayerVisibility.
 */
package com.jwplayer.ui.controls;

import android.graphics.Bitmap;
import android.os.Handler;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.jwplayer.bridge.PlayerDelegate;
import com.jwplayer.playback.PlayerEventHandler;
import com.jwplayer.cues.CueLoader;
import com.longtailvideo.jwplayer.core.events.types.ControlsEventType;
import com.jwplayer.events.internal.types.SeekRangeEvent;
import com.jwplayer.controls.seek.events.listeners.ControlbarCallbacks;
import com.jwplayer.controls.seek.models.SeekRange;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.UiState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.BufferChangeEvent;
import com.jwplayer.pub.api.events.CaptionsChangedEvent;
import com.jwplayer.pub.api.events.CaptionsListEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.FirstFrameEvent;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.IdleEvent;
import com.jwplayer.pub.api.events.MuteEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaybackRateChangedEvent;
import com.jwplayer.pub.api.events.PlaylistCompleteEvent;
import com.jwplayer.pub.api.events.PlaylistEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.SeekEvent;
import com.jwplayer.pub.api.events.SeekedEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.captions.CaptionType;
import com.jwplayer.pub.api.media.markers.CueMarker;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.ui.models.VttCue;
import com.jwplayer.pub.ui.viewmodels.ControlbarViewModel;
import com.jwplayer.ui.ControlsVisibilityController;
import com.jwplayer.ui.HideScheduler;
import com.jwplayer.ui.UiGroupsController.ChapterCallbacks;
import com.jwplayer.ui.UiGroupsController.PlaylistToggler;
import com.jwplayer.ui.UiGroupsController.SettingsMenuListener;
import com.jwplayer.ui.nextup.NextUpToggle;
import com.jwplayer.ui.state.ContentType;
import com.jwplayer.ui.state.UiStateHolder;
import com.longtailvideo.jwplayer.core.PlaybackController;
import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.core.events.CueMarkersDispatcher;
import com.longtailvideo.jwplayer.core.events.relays.AdvertisingEventRelay;
import com.longtailvideo.jwplayer.core.events.BufferEventRelay;
import com.longtailvideo.jwplayer.core.events.CaptionsEventRelay;
import com.longtailvideo.jwplayer.core.events.ControlsEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.ResizeEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.VolumeEventRelay;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.SeekEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.GeneralEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.BufferEvents;
import com.longtailvideo.jwplayer.core.events.types.CaptionsEvents;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;
import com.longtailvideo.jwplayer.core.events.types.VolumeEventType;
import com.longtailvideo.jwplayer.core.providers.ExoPlayerProvider;
import com.longtailvideo.jwplayer.player.PlaylistController;
import com.longtailvideo.jwplayer.related.RelatedManager;
import com.longtailvideo.jwplayer.related.events.RelatedItemsEvent;
import com.longtailvideo.jwplayer.related.events.RelatedShelfEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each listener interface maps to one handler below. As ControlbarViewModel, this is the object
 * the control bar views read state from and send clicks to.
 */
public final class ControlBarView extends BaseMenu
        implements ControlbarCallbacks,
        JWPlayer.PlayerInitializationListener,
        AdvertisingEvents.OnAdBreakEndListener,
        AdvertisingEvents.OnAdBreakStartListener,
        VideoPlayerEvents.OnBufferChangeListener,
        VideoPlayerEvents.OnCaptionsChangedListener,
        VideoPlayerEvents.OnCaptionsListListener,
        VideoPlayerEvents.OnErrorListener,
        VideoPlayerEvents.OnFirstFrameListener,
        VideoPlayerEvents.OnFullscreenListener,
        VideoPlayerEvents.OnIdleListener,
        VideoPlayerEvents.OnMuteListener,
        VideoPlayerEvents.OnPauseListener,
        VideoPlayerEvents.OnPlayListener,
        VideoPlayerEvents.OnPlaybackRateChangedListener,
        VideoPlayerEvents.OnPlaylistCompleteListener,
        VideoPlayerEvents.OnPlaylistItemListener,
        VideoPlayerEvents.OnPlaylistListener,
        VideoPlayerEvents.OnSeekListener,
        VideoPlayerEvents.OnSeekedListener,
        VideoPlayerEvents.OnSetupErrorListener,
        VideoPlayerEvents.OnTimeListener,
        ControlbarViewModel, CueMarkersDispatcher.Listener,
        RelatedManager.RelatedEventsListener {

    /**
     * Copied from the UI config in attach and exposed as plain public flags, not LiveData, so a
     * change to them notifies no observer.
     */
    public boolean chapterMenuDisplayed;
    public boolean menuDisplayed;

    /**
     * Holds no value until a SEEK_RANGE event arrives. Once set, its end replaces the 30 s
     * fallback as the live edge in both updatePlaybackState and jumpToLiveEdge.
     */
    @Override
    public final LiveData<SeekRange> getSeekRange() {
        return seekRangeData;
    }

    @Override
    public final LiveData<Boolean> isSeeking() {
        return seekingData;
    }

    /**
     * The chapter getters and showChapterMenu only delegate to the chapter controller given to the
     * constructor; this class keeps no chapter state of its own.
     */
    @Override
    public final LiveData<Boolean> isChapterTitleVisible() {
        return chapterController.isChapterTitleVisible();
    }

    @Override
    public final LiveData<String> getCurrentChapterTitle() {
        return chapterController.getChapterTitle();
    }

    @Override
    public final void showChapterMenu() {
        chapterController.showChapterMenu();
    }

    @Override
    public final LiveData<List<VttCue>> getChapterList() {
        return chapterController.getChapterList();
    }

    @Override
    public final LiveData<Double> getPlaybackRate() {
        return playbackRateData;
    }

    /**
     * Null means no rate has been reported for the current item. attach and onPlaylistItem reset
     * it to null, and onPlaybackRateChanged fills it.
     */
    private final MutableLiveData<Double> playbackRateData;
    private final MutableLiveData<SeekRange> seekRangeData;
    /**
     * True after onError or onSetupError; only onPlaylistItem sets it back to false.
     */
    private final MutableLiveData<Boolean> errorModeData;
    /**
     * Set true by onSeek and false by onSeeked; both writes are skipped while an ad break is
     * active.
     */
    private final MutableLiveData<Boolean> seekingData;

    /**
     * Source of SEEK_RANGE events, which fill seekRangeData through onSeekRangeEvent.
     */
    private ControlsEventRelay seekRangeEvents;

    /** AndroidX Observable Data */
    private final MutableLiveData<Double> playbackPositionData;
    /**
     * Keeps the raw duration with its sign: -1 for live, below -1 for DVR with the window length
     * as magnitude, otherwise the item length for VOD.
     */
    private final MutableLiveData<Double> playbackDurationData;
    private final MutableLiveData<Boolean> mutedData;
    private final MutableLiveData<Boolean> closedCaptionsToggleVisibleData;
    private final MutableLiveData<Boolean> closedCaptionActiveData;
    private final MutableLiveData<Boolean> settingsAvailableData;
    private final MutableLiveData<Boolean> liveData;
    private final MutableLiveData<Boolean> dvrData;
    private final MutableLiveData<ContentType> contentTypeData;
    /**
     * Written only by updatePlaybackState, so it holds no value before the first time or seeked
     * event.
     */
    private MutableLiveData<Boolean> atLiveEdgeData;
    private final MutableLiveData<Boolean> multiItemPlaylistData;
    private final MutableLiveData<Boolean> relatedShelfData;
    private final MutableLiveData<Boolean> relatedModeNoneData;
    private final MutableLiveData<Boolean> playlistVisibleData;
    private final MutableLiveData<Boolean> fullScreenData;
    private final MutableLiveData<List<CueMarker>> cueMarkersData;
    private final MutableLiveData<Boolean> nextItemIconVisibleData;
    /**
     * Preview mode chosen per playlist item in onPlaylistItem; see the values noted there.
     */
    private final MutableLiveData<Integer> thumbnailPreviewData;
    private final MutableLiveData<Bitmap> thumbnailOnSeekData;
    private final MutableLiveData<List<Caption>> closedCaptionListData;
    /**
     * Buffered amount in the same units as duration, truncated to an int and made non-negative by
     * onBufferChange; never updated for pure live content.
     */
    private MutableLiveData<Integer> bufferProgressData;
    /**
     * Mirrors the settings menu's has-a-visible-tab value into settingsAvailableData. It is kept
     * in a field so detach can remove the exact observer instance that attach registered.
     */
    private final Observer<Boolean> settingsTabsObserver;

    /**
     * While true, displayClick ignores taps and onPlaylistComplete keeps the layer hidden. onError
     * sets it and onPlaylistItem clears it.
     */
    private boolean hasError = false;
    /**
     * Set by onIdle so that the next onPlay shows the UI layer once and then clears the flag.
     */
    private boolean resumeUiOnPlay = false;
    /**
     * currentItemIndex comes from PLAYLIST_ITEM and playlistSize from PLAYLIST. Both next and
     * updateNextItemIcon test currentItemIndex < playlistSize - 1, so with a size of 3 only
     * indices 0 and 1 have a next item.
     */
    private int currentItemIndex = 0;
    private int playlistSize = 0;
    private SettingsMenuListener controlBarMenuController;
    private PlaylistToggler playlistViewController;
    private NextUpToggle nextUpToggle;
    private Handler mainHandler;
    private SettingsMenuViewModelImpl settingsMenu;
    private final PlayerEventHandler playerEventHandler;
    /**
     * Index 0 means captions off. captionsToggledOn records that the last toggle asked for track
     * 1; onCaptionsList uses it to reapply the current track instead of publishing a new list.
     */
    private int currentCaptionIndex = 0;
    private boolean captionsToggledOn = false;
    private final PlayerBridge webViewBridge;

    private CueLoader thumbnailProvider;
    /**
     * Consulted by setUiLayerVisibility, which keeps the layer hidden until this view reports that
     * it is initialized.
     */
    private PlayerControlsView initializationChecker;
    private JWPlayer player;
    private ChapterCallbacks chapterController;

    /**
     * Only stores collaborators and creates empty LiveData holders. Until attach runs, getValue on
     * any holder returns null.
     */
    public ControlBarView(Handler mainHandler, UiStateHolder stateHolder, NextUpToggle nextUpToggle,
                          PlaybackController playbackController, PlayerEventHandler playerEventHandler,
                          PlaylistController playlistController, RelatedManager relatedManager,
                          GeneralEventRelay setupEvents, PlaybackEventRelay playerEvents,
                          PlaylistEventRelay playlistEvents, VolumeEventRelay muteEvents,
                          ResizeEventRelay fullscreenEvents, SeekEventRelay seekEvents,
                          CaptionsEventRelay captionsEvents, BufferEventRelay bufferEvents,
                          PlaybackEventRelay uiEventRelay, PlayerBridge playerBridge,
                          AdvertisingEventRelay adEvents,
                          PlaylistToggler playlistToggler,
                          SettingsMenuListener controlBarMenuController,
                          SettingsMenuViewModelImpl settingsMenuViewModelImpl,
                          ControlsVisibilityController controlsVisibilityController, HideScheduler hideScheduler,
                          CueLoader cueLoader,
                          PlayerControlsView playerControlsView, ControlsEventRelay controlsEvents,
                          ChapterCallbacks chapterController, PlayerDelegate captionsController) {
        // BaseMenu keeps the UI event relay, hide scheduler, state holder and visibility
        // controller. getUiState, the auto-hide start and stop calls and the base
        // setUiLayerVisibility used below are inherited from it.
        super(uiEventRelay, hideScheduler, stateHolder, controlsVisibilityController);
        this.playbackController = playbackController;
        this.playerEvents = playerEvents;
        this.playlistEvents = playlistEvents;
        this.muteEvents = muteEvents;
        this.fullscreenEvents = fullscreenEvents;
        this.seekEvents = seekEvents;
        this.captionsEvents = captionsEvents;
        this.bufferEvents = bufferEvents;
        this.setupEvents = setupEvents;
        this.webViewBridge = playerBridge;
        this.adEvents = adEvents;
        this.playerEventHandler = playerEventHandler;
        this.playlistController = playlistController;
        this.nextUpToggle = nextUpToggle;
        this.relatedManager = relatedManager;
        this.playlistViewController = playlistToggler;
        this.controlBarMenuController = controlBarMenuController;
        this.settingsMenu = settingsMenuViewModelImpl;
        this.mainHandler = mainHandler;
        this.thumbnailProvider = cueLoader;
        this.initializationChecker = playerControlsView;
        this.seekRangeEvents = controlsEvents;
        this.chapterController = chapterController;
        this.captionsController = captionsController;

        playbackPositionData = new MutableLiveData<>();
        playbackDurationData = new MutableLiveData<>();
        mutedData = new MutableLiveData<>();
        closedCaptionsToggleVisibleData = new MutableLiveData<>();
        closedCaptionActiveData = new MutableLiveData<>();
        settingsAvailableData = new MutableLiveData<>();
        liveData = new MutableLiveData<>();
        dvrData = new MutableLiveData<>();
        contentTypeData = new MutableLiveData<>();
        atLiveEdgeData = new MutableLiveData<>();
        multiItemPlaylistData = new MutableLiveData<>();
        relatedShelfData = new MutableLiveData<>();
        relatedModeNoneData = new MutableLiveData<>();
        playlistVisibleData = new MutableLiveData<>();
        fullScreenData = new MutableLiveData<>();
        bufferProgressData = new MutableLiveData<>();
        cueMarkersData = new MutableLiveData<>();
        nextItemIconVisibleData = new MutableLiveData<>();
        thumbnailPreviewData = new MutableLiveData<>();
        thumbnailOnSeekData = new MutableLiveData<>();
        closedCaptionListData = new MutableLiveData<>();
        playbackRateData = new MutableLiveData<>();
        seekRangeData = new MutableLiveData<>();
        errorModeData = new MutableLiveData<>();
        seekingData = new MutableLiveData<>();
        // Lambda observer that copies each emitted visibility straight into settingsAvailableData.
        settingsTabsObserver = visible -> settingsAvailableData.setValue(visible);
    }

    @Override
    public final void attach(PlayerConfig playerConfig) {
        super.attach(playerConfig);

        // Each registration here has a matching removal in detach; adding a new event means adding
        // both, or the relay keeps calling a detached instance.
        relatedManager.listeners.add(this);
        setupEvents.addListener(SetupEventType.SETUP_ERROR, this);
        playerEvents.addListener(PlayerEventType.FIRST_FRAME, this);
        playerEvents.addListener(PlayerEventType.PLAYBACK_RATE_CHANGED, this);
        playerEvents.addListener(PlayerEventType.PLAY, this);
        playerEvents.addListener(PlayerEventType.PAUSE, this);
        playerEvents.addListener(PlayerEventType.IDLE, this);
        playerEvents.addListener(PlayerEventType.ERROR, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
        muteEvents.addListener(VolumeEventType.MUTE, this);
        fullscreenEvents.addListener(FullscreenEventType.FULLSCREEN, this);
        seekEvents.addListener(SeekEventType.SEEKED, this);
        seekEvents.addListener(SeekEventType.SEEK, this);
        seekEvents.addListener(SeekEventType.TIME, this);
        captionsEvents.addListener(CaptionsEvents.CAPTIONS_LIST, this);
        captionsEvents.addListener(CaptionsEvents.CAPTIONS_CHANGED, this);
        bufferEvents.addListener(BufferEvents.BUFFER_CHANGE, this);
        adEvents.addListener(AdEventType.AD_BREAK_START, this);
        adEvents.addListener(AdEventType.AD_BREAK_END, this);
        seekRangeEvents.addListener(ControlsEventType.SEEK_RANGE, this);

        // A null playlist counts as single-item; onPlaylist later replaces this value using the
        // real size.
        List<PlaylistItem> playlist = playerConfig.getPlaylist();
        boolean multiItemPlaylist = playlist != null && playlist.size() > 1;

        // Set default values
        playbackDurationData.setValue(0d);
        playbackPositionData.setValue(0d);
        mutedData.setValue(playerConfig.getMute());
        closedCaptionsToggleVisibleData.setValue(false);
        closedCaptionActiveData.setValue(false);
        settingsAvailableData.setValue(false);
        liveData.setValue(false);
        fullScreenData.setValue(false);
        dvrData.setValue(false);
        multiItemPlaylistData.setValue(multiItemPlaylist);
        relatedShelfData.setValue(false);
        relatedModeNoneData.setValue(false);
        // Read once per attach; later config changes do not reach these flags.
        chapterMenuDisplayed = playerConfig.getUiConfig().isChapterMenuDisplayed();
        menuDisplayed = playerConfig.getUiConfig().isMenuDisplayed();
        playlistVisibleData.setValue(playerConfig.getUiConfig().isPlaylistDisplayed());
        nextItemIconVisibleData.setValue(false);
        // LiveData.observeForever must be called on the main thread, so the registration is posted
        // through mainHandler. It therefore runs after attach returns, not during it.
        mainHandler.post(() -> settingsMenu.getHasAtLeastOneVisibleTab().observeForever(
                settingsTabsObserver));

        // Stays UNKNOWN until the first time or seeked event lets updatePlaybackState classify the
        // content.
        contentTypeData.setValue(ContentType.UNKNOWN);

        // Registers with the playback controller's listener holder; detach removes it from the
        // same list.
        playbackController.listenerHolder.listeners.add(this);

        // A null list and a null rate mean nothing has been reported yet; a caption index of 0
        // means captions off.
        closedCaptionListData.setValue(null);
        playbackRateData.setValue(null);
        currentCaptionIndex = 0;

    }

    @Override
    public final LiveData<UiState> getUiState() {
        return super.getUiState();
    }

    @Override
    public final LiveData<Integer> getBufferProgressPosition() {
        return bufferProgressData;
    }

    @Override
    public final LiveData<Double> getCurrentPlaybackPosition() {
        return playbackPositionData;
    }

    @Override
    public final LiveData<Double> getPlaybackDuration() {
        return playbackDurationData;
    }

    @Override
    public final LiveData<Boolean> isMuted() {
        return mutedData;
    }

    @Override
    public final LiveData<Boolean> isClosedCaptionsToggleVisible() {
        return closedCaptionsToggleVisibleData;
    }

    @Override
    public final LiveData<Boolean> isClosedCaptionActive() {
        return closedCaptionActiveData;
    }

    @Override
    public final LiveData<Boolean> isSettingsAvailable() {
        return settingsAvailableData;
    }

    @Override
    public final LiveData<Boolean> isLive() {
        return liveData;
    }

    @Override
    public final LiveData<Boolean> isDVR() {
        return dvrData;
    }

    @Override
    public final LiveData<ContentType> getContentType() {
        return contentTypeData;
    }

    @Override
    public final LiveData<Boolean> isMultiItemPlaylist() {
        return multiItemPlaylistData;
    }

    @Override
    public final LiveData<Boolean> isRelatedShelf() {
        return relatedShelfData;
    }

    @Override
    public final LiveData<Boolean> isRelatedModeNone() {
        return relatedModeNoneData;
    }

    @Override
    public final LiveData<Boolean> isPlaylistVisible() {
        return playlistVisibleData;
    }

    @Override
    public final LiveData<Boolean> isFullScreen() {
        return fullScreenData;
    }

    @Override
    public final MutableLiveData<Boolean> isAtLiveEdge() {
        return atLiveEdgeData;
    }

    @Override
    public final LiveData<List<CueMarker>> getCueMarkers() {
        return cueMarkersData;
    }

    @Override
    public final LiveData<Boolean> isNextPlaylistItemIconVisible() {
        return nextItemIconVisibleData;
    }

    @Override
     public final LiveData<Integer> thumbnailPreview() {
        return thumbnailPreviewData;
    }

    @Override
    public final LiveData<Bitmap> thumbnailOnSeek() {
        return thumbnailOnSeekData;
    }

    @Override
    public final LiveData<List<Caption>> getClosedCaptionList() {
        return closedCaptionListData;
    }

    @Override
    public final MutableLiveData<Boolean> isErrorMode() {
        return errorModeData;
    }

    @Override
    public final void setControlBarVisibility(Boolean visible) {
        this.setUiLayerVisibility(visible);
    }

    /**
     * Closes the settings menu first, then restarts auto-hide so the controls fade during
     * playback. pause does not restart it, so the controls stay up.
     */
    @Override
    public final void play() {
        if (controlBarMenuController.isVisible()) {
            controlBarMenuController.setVisible(false);
        }
        playerEventHandler.play();
        startControlsAutoHide();
    }

    @Override
    public final void pause() {
        if (controlBarMenuController.isVisible()) {
            controlBarMenuController.setVisible(false);
        }
        playerEventHandler.pause();
    }

    /**
     * Does nothing until a playback position is known; attach and onPlaylistItem make sure one is
     * by writing 0. Auto-hide is stopped here, not restarted.
     */
    @Override
    public final void seekBack10Seconds() {
        if (playbackPositionData.getValue() != null) {
            stopControlsAutoHide();
            if (controlBarMenuController.isVisible()) {
                controlBarMenuController.setVisible(false);
            }
            playerEventHandler.rewind();
        }
    }

    @Override
    public final void jumpToLiveEdge() {
        // Only acts on DVR content. The target is the live edge, the same value
        // updatePlaybackState compares positions against: range.end, or 30 s before the end of
        // the window while no seek range is known.
        if (dvrData.getValue() != null ? dvrData.getValue() : false) {
            // Math.abs turns the negative DVR duration into the window length: with no range and a
            // duration of -120, the target is 120 - 30 = 90.
            SeekRange range = seekRangeData.getValue();
            playerEventHandler.seek(range != null ? range.end : Math.abs(playbackDurationData.getValue()) - 30L);
        }
    }

    /**
     * Switches fullscreen and records it under the "fullscreen" key of the JavaScript-side state
     * map. fullScreenData changes only when the FULLSCREEN event comes back through onFullscreen.
     */
    @Override
    public final void setFullscreen(boolean fullscreen) {
        playbackController.fullscreenManager.setFullscreen(fullscreen);
        playbackController.jsStateHolder.getState().put("fullscreen", fullscreen);
    }

    /**
     * On the last item the call is ignored; it does not wrap to the first item.
     */
    @Override
    public final void next() {
        if (currentItemIndex < playlistSize - 1) {
            playlistController.playlistItem(currentItemIndex + 1);
        }
    }

    @Override
    public final void seek(double position) {
        playerEventHandler.seek(position);
    }

    /**
     * This toggles the playlist rather than only opening it. Auto-hide is stopped so the controls
     * stay up while the playlist is shown.
     */
    @Override
    public final void openPlaylistView() {
        playlistViewController.togglePlaylistVisibility();
        stopControlsAutoHide();
        if (controlBarMenuController.isVisible()) {
            controlBarMenuController.setVisible(false);
        }
    }

    /**
     * Works from the cached currentCaptionIndex, not from the player. From off (0) it selects
     * track 1, and from any other track it selects 0. The cached index changes only when
     * onCaptionsChanged reports the result.
     */
    @Override
    public final void toggleCaptions() {
        // Cache current index
        int previousIndex = currentCaptionIndex;

        // Set a flag to inform proper toggle behavior
        captionsToggledOn = previousIndex == 0;

        // Turn captions off, or on with the first track
        captionsController.setCaptionTrack(previousIndex != 0 ? 0 : 1);
    }

    @Override
    public final void openCaptionsMenu() {
        controlBarMenuController.showCaptionsSettings();
    }

    @Override
    public final void openPlaybackRatesMenu() {
        controlBarMenuController.showPlaybackSettings();
    }

    /**
     * Acts as a toggle: hides the settings menu when it is visible and shows it otherwise.
     */
    @Override
    public final void onSettingsClicked() {
        if (controlBarMenuController.isVisible()) {
            if (controlBarMenuController.isVisible()) {
                controlBarMenuController.setVisible(false);
            }
        } else {
            controlBarMenuController.setVisible(true);
        }
    }

    @Override
    public final void pauseControlsAutoHide() {
        stopControlsAutoHide();
    }

    @Override
    public final void resumeControlsAutoHide() {
        startControlsAutoHide();
    }

    /**
     * Can only narrow a request. True reaches BaseMenu only when the controls view is initialized
     * and Next Up is not showing; false always passes through.
     */
    @Override
    public final void setUiLayerVisibility(Boolean visible) {
        boolean initialized = initializationChecker.getIsInitialized();
        super.setUiLayerVisibility(visible && initialized && !nextUpToggle.isNextUpShowing());
    }

    /**
     * Tap on the video. It is ignored while an error is shown or while the UI manager reports
     * focus, hover or casting. Otherwise it toggles the layer, except in LOADING, where it always
     * shows it; auto-hide restarts only when showing.
     */
    @Override
    public final void displayClick() {
        if (!hasError && !uiManager.inFocus && !uiManager.hovering &&
                !uiManager.casting) {
            boolean isLoadingState = getUiState().getValue() == UiState.LOADING;
            boolean visible = isLoadingState || !isUiLayerVisible().getValue();
            this.setUiLayerVisibility(visible);
            if (visible) {
                startControlsAutoHide();
            }
        }

    }

    /**
     * Sends the change to the web player. For visible true the script is
     * playerInstance.trigger('controlbarVisibility', {"visible":true});. If put throws, only the
     * stack trace is printed and the event is still sent with an empty object.
     */
    @Override
    public final void dispatchControlBarVisibilityEvent(boolean visible) {
        JSONObject argument = new JSONObject();
        try {
            argument.put("visible", visible);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String script =
                String.format("trigger('%s', %s);", "controlbarVisibility", argument.toString());
        webViewBridge.runJavascript(String.format("playerInstance.%s", script), true, true);
    }

    /**
     * Mirror of attach. The settings-tab observer must be removed here because observeForever ties
     * it to no lifecycle owner.
     */
    @Override
    public final void detach() {
        super.detach();
        setupEvents.removeListener(SetupEventType.SETUP_ERROR, this);
        playerEvents.removeListener(PlayerEventType.FIRST_FRAME, this);
        playerEvents.removeListener(PlayerEventType.PLAYBACK_RATE_CHANGED, this);
        playerEvents.removeListener(PlayerEventType.PLAY, this);
        playerEvents.removeListener(PlayerEventType.PAUSE, this);
        playerEvents.removeListener(PlayerEventType.ERROR, this);
        playerEvents.removeListener(PlayerEventType.IDLE, this);

        playlistEvents.removeListener(PlaylistEventType.PLAYLIST, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
        muteEvents.removeListener(VolumeEventType.MUTE, this);
        fullscreenEvents.removeListener(FullscreenEventType.FULLSCREEN, this);
        seekEvents.removeListener(SeekEventType.SEEK, this);
        seekEvents.removeListener(SeekEventType.SEEKED, this);
        seekEvents.removeListener(SeekEventType.TIME, this);
        captionsEvents.removeListener(CaptionsEvents.CAPTIONS_LIST, this);
        captionsEvents.removeListener(CaptionsEvents.CAPTIONS_CHANGED, this);
        bufferEvents.removeListener(BufferEvents.BUFFER_CHANGE, this);
        adEvents.removeListener(AdEventType.AD_BREAK_START, this);
        adEvents.removeListener(AdEventType.AD_BREAK_END, this);
        seekRangeEvents.removeListener(ControlsEventType.SEEK_RANGE, this);
        playbackController.listenerHolder.listeners.remove(this);
        relatedManager.listeners.remove(this);
        settingsMenu.getHasAtLeastOneVisibleTab().removeObserver(settingsTabsObserver);

    }

    /**
     * Meant to follow detach. Calling attach again afterwards would dereference the event relay
     * fields nulled here.
     */
    @Override
    public final void release() {
        super.release();

        playerEvents = null;
        playlistEvents = null;
        muteEvents = null;
        seekEvents = null;
        captionsEvents = null;
        bufferEvents = null;
        setupEvents = null;
        adEvents = null;

        seekRangeEvents = null;
        playbackController = null;
        captionsController = null;
        playlistController = null;
        relatedManager = null;
        nextUpToggle = null;
    }

    /**
     * Replaces the whole marker list; onPlaylistItem clears it to an empty list for each new item.
     */
    @Override
    public final void setCueMarkers(List<CueMarker> list) {
        cueMarkersData.setValue(list);
    }

    /**
     * Stores the size for next and updateNextItemIcon; a playlist of one item or none marks
     * multi-item false.
     */
    @Override
    public final void onPlaylist(PlaylistEvent playlistEvent) {
        playlistSize = playlistEvent.getPlaylist().size();
        if (playlistEvent.getPlaylist().size() > 1) {
            multiItemPlaylistData.setValue(true);
        } else {
            multiItemPlaylistData.setValue(false);
        }
    }

    /**
     * The poster is shown only when the provider reports audio-only tracks. The provider is cast
     * to ExoPlayerProvider, so another provider type would throw ClassCastException.
     */
    @Override
    public final void onPlay(PlayEvent playEvent) {
        uiManager.setPosterVisible(((ExoPlayerProvider) playbackController.listenerSet.getProvider())
                .hasAudioOnlyTracks());

        updateNextItemIcon();

        // resumeUiOnPlay, set by onIdle, makes the first play after idle bring the layer back
        // once.
        if (resumeUiOnPlay) {
            resumeUiOnPlay = false;
            this.setUiLayerVisibility(true);
        }
    }

    /**
     * While suppressed, the layer stays as it is and the next-item icon is not refreshed.
     */
    @Override
    public final void onPause(PauseEvent pauseEvent) {
        if (!suppressed) {
            this.setUiLayerVisibility(true);
            updateNextItemIcon();
        }
    }

    /**
     * Hides the layer unless casting, in which case it stays visible; the next play restores it
     * either way.
     */
    @Override
    public final void onIdle(IdleEvent idleEvent) {
        resumeUiOnPlay = true;
        this.setUiLayerVisibility(uiManager.casting);
    }

    /**
     * Sets hasError, the poster and error mode together. The layer is asked to show, though
     * setUiLayerVisibility can still keep it hidden.
     */
    @Override
    public final void onError(ErrorEvent errorEvent) {
        hasError = true;
        this.setUiLayerVisibility(true);
        uiManager.setPosterVisible(true);
        errorModeData.setValue(true);
    }

    /**
     * Looks up the preview image for a seek position through the cue loader and publishes it for
     * the seek bar.
     */
    public final void updateThumbnailOnSeek(double position) {
        thumbnailOnSeekData.setValue(thumbnailProvider.getThumbnail(position));
    }

    /**
     * SeekedEvent gives only a position, so the stored duration is reused. With none stored, 0 is
     * used, which updatePlaybackState classifies as VOD.
     */
    @Override
    public final void onSeeked(SeekedEvent seekedEvent) {
        double duration = playbackDurationData.getValue() != null ? playbackDurationData.getValue() : 0;

        updatePlaybackState(seekedEvent.getPosition(), duration);
        boolean isSeeking =
                playbackController.playbackControl != null && playbackController.playbackControl.adBreakActive;
        // Seeks the player drops while an ad break runs leave the seeking state as it is.
        if (!isSeeking) {
            seekingData.setValue(false);
        }
    }

    /**
     * Main source of position and duration. Each tick reclassifies the content and recomputes the
     * live-edge flag.
     */
    @Override
    public final void onTime(TimeEvent timeEvent) {
        updatePlaybackState(timeEvent.getPosition(), timeEvent.getDuration());
    }

    @Override
    public final void onSeek(SeekEvent seekEvent) {
        boolean isSeeking = playbackController.playbackControl != null && playbackController.playbackControl.adBreakActive;
        // Seeks the player drops while an ad break runs leave the seeking state as it is.
        if (!isSeeking) {
            seekingData.setValue(true);
        }
    }

    /**
     * The duration's sign encodes the content type: -1 is live, below -1 is DVR, anything else is
     * VOD, and each branch clears the other two states. A negative position counts back from the
     * window end: duration -120 and position -30 give 90; with no seek range the edge is 120 - 30
     * = 90, so atLiveEdge is true.
     */
    private void updatePlaybackState(double position, double duration) {
        if (duration == -1) {
            liveData.setValue(true);
            dvrData.setValue(false); // Clear DVR state
            contentTypeData.setValue(ContentType.LIVE);
        }
        else if (duration < -1) {
            dvrData.setValue(true);
            liveData.setValue(false); // Clear live state
            contentTypeData.setValue(ContentType.DVR);
        }
        else {
            contentTypeData.setValue(ContentType.VOD);
            liveData.setValue(false);
            dvrData.setValue(false);
        }

        // Stored with its sign so that jumpToLiveEdge and onSeeked can reuse it.
        playbackDurationData.setValue(duration);

        // Live-edge position in seconds from the start of the window. It is 30 s before the end of
        // the window until a SEEK_RANGE event supplies a range, and then follows range.end.
        double liveEdge = Math.abs(duration) - 30L;
        SeekRange range = seekRangeData.getValue();
        if (range != null) {
            liveEdge = range.end;
        }
        if (position < 0) {
            position += Math.abs(duration); // Convert from relative to absolute
        }

        playbackPositionData.setValue(position);

        boolean atLiveEdge;

        // Pure live is always at the edge. For DVR and VOD the rule is position >= live edge: with
        // no range and a window of 120 s, position 95 gives true and 60 gives false.
        if (duration == -1) {  // Update live edge
            atLiveEdge = true;
        } else {
            atLiveEdge = position >= liveEdge;
        }

        atLiveEdgeData.setValue(atLiveEdge);
    }


    /**
     * The next-item icon depends on fullscreen, so it is recomputed right after fullScreenData
     * changes. The layer is then shown unless the state is IDLE, and auto-hide restarts.
     */
    @Override
    public final void onFullscreen(FullscreenEvent fullscreenEvent) {
        boolean isFullscreen = fullscreenEvent.getFullscreen();
        fullScreenData.setValue(isFullscreen);
        updateNextItemIcon();

        this.setUiLayerVisibility(getUiState().getValue() != UiState.IDLE);

        startControlsAutoHide();
    }

    @Override
    public final void onMute(MuteEvent muteEvent) {
        mutedData.setValue(muteEvent.getMute());
    }

    /**
     * If the last toggle turned captions on and a track above 0 is current, the current track is
     * reapplied and the method returns, leaving the list, index and toggle state untouched.
     * Otherwise the event's list and current index replace the stored ones.
     */
    @Override
    public final void onCaptionsList(CaptionsListEvent captionsListEvent) {
        boolean prevented = false;

        if (currentCaptionIndex > 0 && captionsToggledOn) {
            prevented = true;
            captionsController.setCaptionTrack(currentCaptionIndex);
        }

        if (prevented) {
            return;
        }

        List<Caption> tracks = captionsListEvent.getCaptions();
        closedCaptionListData.setValue(tracks);

        this.currentCaptionIndex = captionsListEvent.getCurrentCaptionIndex();

        // The captions toggle is shown only when the list has at least two entries.
        if (tracks.size() >= 2) {
            closedCaptionsToggleVisibleData.setValue(true);
            // Any selected index above 0 counts as active.
            closedCaptionActiveData.setValue(this.currentCaptionIndex > 0);
        } else {
            // closedCaptionActiveData keeps its previous value while the toggle is hidden.
            closedCaptionsToggleVisibleData.setValue(false);
        }
    }

    /**
     * Updates the cached index that the next toggleCaptions reads; any index above 0 counts as
     * active.
     */
    @Override
    public final void onCaptionsChanged(CaptionsChangedEvent captionsChangedEvent) {
        this.currentCaptionIndex = captionsChangedEvent.getCurrentTrack();
        closedCaptionActiveData.setValue(this.currentCaptionIndex > 0);
    }

    /**
     * Converts percent of duration to a position and truncates it: 50 percent of 125 gives 62. For
     * DVR the negative duration gives a negative product, which Math.abs folds back, so 50 percent
     * of -120 gives 60.
     */
    @Override
    public final void onBufferChange(BufferChangeEvent bufferChangeEvent) {
        // Duration == -1 means live.
        if (bufferChangeEvent.getDuration() != -1) {
            int bufferPosition =
                    Double.valueOf(bufferChangeEvent.getBufferPercent() * bufferChangeEvent.getDuration() / 100).intValue();
            bufferProgressData.setValue(Math.abs(bufferPosition));
        }
    }

    /**
     * Shows the layer at the end of the playlist unless an error is being displayed.
     */
    @Override
    public final void onPlaylistComplete(PlaylistCompleteEvent playlistCompleteEvent) {
        setUiLayerVisibility(!hasError);
    }

    /**
     * Asks the web player for its cues through the dispatcher; the script hands them as JSON to
     * WebResultHandler.getCues. The layer is shown once the first frame is on screen.
     */
    @Override
    public final void onFirstFrame(FirstFrameEvent firstFrameEvent) {
        String script = "WebResultHandler.getCues(JSON.stringify(playerInstance.getCues()));";
        playbackController.dispatcher.runJavascript(script, true, true);
        this.setUiLayerVisibility(true);
    }

    /**
     * Resets per-item state before the new item plays: markers, thumbnail mode, settings
     * availability, duration, position, error state and rate. The layer is then hidden.
     */
    @Override
    public final void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        cueMarkersData.setValue(new ArrayList<>());
        // Must be set before updateNextItemIcon or next run for this item, since both compare it
        // with playlistSize.
        currentItemIndex = playlistItemEvent.getIndex();
        // Thumbnail preview mode: 103 when the item has a thumbnails track, 101 otherwise
        thumbnailPreviewData.setValue(101);
        List<Caption> tracks = playlistItemEvent.getPlaylistItem().getTracks();
        if (tracks != null) {
            for (Caption track : tracks) {
                if (track.getKind().equals(CaptionType.THUMBNAILS)) {
                    thumbnailPreviewData.setValue(103);
                }
            }
        }
        settingsAvailableData.setValue(false);
        playbackDurationData.setValue(0d);
        playbackPositionData.setValue(0d);

        hasError = false;
        errorModeData.setValue(false);
        playbackRateData.setValue(null);
        this.setUiLayerVisibility(false);

        updateThumbnailPreview(playlistItemEvent.getPlaylistItem().getTracks());
    }

    /**
     * Only LOADING, PLAYING and PAUSED change visibility: suppressing hides the layer and lifting
     * it shows it again. In any other state the layer is left alone.
     */
    @Override
    public final void setSuppressed(boolean suppressed) {
        super.setSuppressed(suppressed);

        UiState playerState = getUiState().getValue();
        if (playerState == UiState.LOADING || playerState == UiState.PLAYING
                || playerState == UiState.PAUSED) {
            this.setUiLayerVisibility(!suppressed);
        }
    }

    /**
     * The next-item icon appears only in fullscreen and only when a later playlist item exists; a
     * missing fullscreen value counts as not fullscreen.
     */
    private void updateNextItemIcon() {
        boolean notLastItem = currentItemIndex < playlistSize - 1;
        boolean fullscreen = fullScreenData.getValue() != null ? fullScreenData.getValue() : false;
        nextItemIconVisibleData.setValue(fullscreen && notLastItem);
    }

    /**
     * Any non-null related item list marks the playlist multi-item even when it has one item; a
     * null list leaves the flag unchanged.
     */
    @Override
    public final void onRelatedItems(RelatedItemsEvent relatedItemsEvent) {
        if (relatedItemsEvent.items != null) {
            multiItemPlaylistData.setValue(true);
        }
    }

    /**
     * Only ever set to true here; after the default written in attach, nothing in this class
     * clears it.
     */
    @Override
    public final void onRelatedShelf(RelatedShelfEvent relatedShelfEvent) {
        if (relatedShelfEvent.items != null) {
            relatedShelfData.setValue(true);
        }
    }

    @Override
    public final void onPlayerInitialized(JWPlayer jwPlayer) {
        this.player = jwPlayer;
    }

    /**
     * Both ad break start and ad break end hide the layer. It returns through a later handler such
     * as onPause, onFirstFrame or a tap in displayClick.
     */
    @Override
    public final void onAdBreakStart(AdBreakStartEvent adBreakStartEvent) {
        this.setUiLayerVisibility(false);
    }

    @Override
    public final void onAdBreakEnd(AdBreakEndEvent adBreakEndEvent) {
        this.setUiLayerVisibility(false);
    }

    /**
     * Relay and controller references stored by the constructor. detach uses these same relays to
     * remove the registrations made in attach, and release nulls most of them.
     */
    private PlaybackEventRelay playerEvents;
    private PlaylistEventRelay playlistEvents;
    private VolumeEventRelay muteEvents;
    private ResizeEventRelay fullscreenEvents;
    private SeekEventRelay seekEvents;
    private CaptionsEventRelay captionsEvents;
    private BufferEventRelay bufferEvents;
    private GeneralEventRelay setupEvents;
    private AdvertisingEventRelay adEvents;
    private RelatedManager relatedManager;
    private PlaylistController playlistController;
    private PlaybackController playbackController;
    private PlayerDelegate captionsController;

    /**
     * Switches the preview mode to 103 when any track has the thumbnails kind; a null list leaves
     * the mode already set.
     */
    private void updateThumbnailPreview(List<Caption> tracks) {
        if (tracks == null) {
            return;
        }
        for (Caption track : tracks) {
            if (track.getKind() == CaptionType.THUMBNAILS) {
                thumbnailPreviewData.setValue(103);
            }
        }
    }

    /**
     * Like onError, except hasError is not set, so displayClick and onPlaylistComplete keep their
     * normal behaviour.
     */
    @Override
    public final void onSetupError(SetupErrorEvent setupErrorEvent) {
        this.setUiLayerVisibility(true);
        uiManager.setPosterVisible(true);
        errorModeData.setValue(true);
    }

    @Override
    public final void onPlaybackRateChanged(PlaybackRateChangedEvent playbackRateChangedEvent) {
        playbackRateData.setValue(playbackRateChangedEvent.getPlaybackRate());
    }

    /**
     * A new range takes effect on the next time or seeked event, when updatePlaybackState reads
     * it, and immediately for jumpToLiveEdge.
     */
    @Override
    public final void onSeekRangeEvent(SeekRangeEvent seekRangeEvent) {
        seekRangeData.setValue(seekRangeEvent.range);
    }
}
