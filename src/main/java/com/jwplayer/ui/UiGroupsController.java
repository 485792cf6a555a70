/*
 * Builds the player's UI view models, one per UiGroup, and keeps them in a shared map. Each one is
 * wired to the shared event relays, controllers and the auto-hide controller. The constructor only
 * stores its dependencies and posts setupUiGroups to the handler, so the map stays empty until
 * that task runs. The callback objects made during setup (casting, settings, playlist toggle,
 * chapters) look up sibling view models in the map each time they are called, so earlier-built
 * view models can reach later ones. updateUiVisibility and applyConfig then read the map to show
 * menus and push configuration.
 */
package com.jwplayer.ui;

import android.os.Handler;

import androidx.lifecycle.LiveData;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.framework.SessionManager;
import com.jwplayer.cues.CueLoader;
import com.jwplayer.bridge.AudioTrackController;
import com.jwplayer.bridge.PlayerDelegate;
import com.jwplayer.playback.PlayerEventHandler;
import com.jwplayer.bridge.QualityController;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.UiState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.ui.models.VttCue;
import com.jwplayer.pub.ui.viewmodels.ChaptersViewModel;
import com.jwplayer.ui.nextup.NextUpToggle;
import com.jwplayer.ui.controls.AudioTracksMenu;
import com.jwplayer.ui.controls.BaseMenu;
import com.jwplayer.ui.controls.BaseViewModel;
import com.jwplayer.ui.controls.CaptionsMenuViewModel;
import com.jwplayer.ui.controls.CastingMenu;
import com.jwplayer.ui.controls.ChaptersView;
import com.jwplayer.ui.controls.ControlBarView;
import com.jwplayer.ui.controls.ControlsViewModel;
import com.jwplayer.ui.controls.ErrorView;
import com.jwplayer.ui.controls.NextUpViewModelImpl;
import com.jwplayer.ui.controls.OverlayViewModelImpl;
import com.jwplayer.ui.controls.PlaybackRatesMenu;
import com.jwplayer.ui.controls.PlayerControlsView;
import com.jwplayer.ui.controls.PlaylistOverlay;
import com.jwplayer.ui.controls.QualityMenuViewModel;
import com.jwplayer.ui.controls.SettingsMenuViewModelImpl;
import com.jwplayer.ui.controls.SideSeekView;
import com.jwplayer.ui.state.CastingState;
import com.jwplayer.ui.state.UiStateHolder;
import com.jwplayer.ui.utils.UiGroupFilters;
import com.jwplayer.ui.vtt.VttCueStore;
import com.longtailvideo.jwplayer.core.CastPlaybackState;
import com.longtailvideo.jwplayer.core.PlaybackController;
import com.longtailvideo.jwplayer.core.events.ControlsEventRelay;
import com.longtailvideo.jwplayer.core.events.sources.EventGroups;
import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.related.RelatedManager;
import com.longtailvideo.jwplayer.player.PlaylistController;
import com.longtailvideo.jwplayer.utils.network.NetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class UiGroupsController {
  /**
   * Filled only by setupUiGroups, with each UiGroup key put once. It is public, so other code and
   * the callback objects below share this one map.
   */
  public HashMap<UiGroup, BaseViewModel> groups = new HashMap<>();
  private final NetworkHelper networkHelper;
  /**
   * Supplies the uiForcedHidden flag and the uiState LiveData that updateUiVisibility reads.
   */
  public UiStateHolder uiStateHolder;
  private NextUpToggle nextUpToggle;
  private EventGroups.RelayGroup relays;
  private EventGroups.RelayGroup secondaryRelays;
  private PlaybackController playbackController;
  private final PlayerEventHandler playerEventHandler;
  private PlaylistController playlistController;
  /**
   * Setup and every deferred visibility or config change run as tasks posted to this handler.
   */
  Handler handler;
  /**
   * Passed to most view models; updateUiVisibility schedules hides through it and applyConfig
   * clears its playing flag.
   */
  private ControlsVisibilityController autoHideController;
  private List<JWPlayer.PlayerInitializationListener> initializationListeners;
  private SessionManager sessionManager;
  private ControlsEventRelay controlsEvents;
  private VttCueStore cueStore;
  private final QualityController qualityManager;
  private final AudioTrackController audioTrackManager;
  public final PlayerBridge playerBridge;
  private final PlayerDelegate captionsController;
  private final RelatedManager relatedManager;
  private CueLoader cueLoader;
  private MediaRouter mediaRouter;
  private final CastPlaybackState castingSupport;

  /**
   * Only stores references; no view model exists until the posted setup task runs.
   */
  public UiGroupsController(NetworkHelper networkHelper,
                            UiStateHolder uiStateHolder,
                            NextUpToggle nextUpToggle,
                            EventGroups.RelayGroup relays,
                            EventGroups.RelayGroup secondaryRelays,
                            PlaybackController playbackController,
                            PlayerEventHandler playerEventHandler,
                            Handler handler,
                            ControlsVisibilityController autoHideController,
                            ArrayList<JWPlayer.PlayerInitializationListener> initializationListeners,
                            CueLoader cueLoader,
                            MediaRouter mediaRouter,
                            SessionManager sessionManager,
                            ControlsEventRelay controlsEvents,
                            VttCueStore cueStore,
                            PlaylistController playlistController,
                            QualityController qualityManager,
                            AudioTrackController audioTrackManager,
                            PlayerBridge playerBridge,
                            PlayerDelegate captionsController,
                            RelatedManager relatedManager,
                            CastPlaybackState castingSupport) {
    this.networkHelper = networkHelper;
    this.uiStateHolder = uiStateHolder;
    this.nextUpToggle = nextUpToggle;
    this.relays = relays;
    this.secondaryRelays = secondaryRelays;
    this.playbackController = playbackController;
    this.playerEventHandler = playerEventHandler;
    this.playlistController = playlistController;
    this.handler = handler;
    this.autoHideController = autoHideController;
    this.initializationListeners = initializationListeners;
    this.sessionManager = sessionManager;
    this.controlsEvents = controlsEvents;
    this.cueStore = cueStore;
    this.qualityManager = qualityManager;
    this.audioTrackManager = audioTrackManager;
    this.playerBridge = playerBridge;
    this.captionsController = captionsController;
    this.relatedManager = relatedManager;
    this.cueLoader = cueLoader;
    this.mediaRouter = mediaRouter;
    this.castingSupport = castingSupport;
    // Posting instead of calling directly means the groups map is still empty when the constructor
    // returns. Tasks posted later to the same handler, such as the one from applyConfig, run after
    // this setup because a handler runs posted tasks in order.
    handler.post(this::setupUiGroups);
  }

  /**
   * Order matters here: playerControlsView is built first because ControlsViewModel and
   * ControlBarView take it. The four submenus are built before the settings menu that wraps them,
   * and controlsViewModel and controlBarView exist before the listener lists that hold them.
   * CASTING_MENU is put last, which is why the casting callbacks resolve it at call time.
   */
  private void setupUiGroups() {
    PlayerControlsView playerControlsView = new PlayerControlsView(relays.playbackRelay,
        playerBridge, relays.playlistRelay, relays.adRelay);
    groups.put(UiGroup.PLAYER_CONTROLS_CONTAINER, playerControlsView);

    final NextUpViewModelImpl nextUpView =
        new NextUpViewModelImpl(relays.playbackRelay, relays.playlistRelay,
            relays.seekRelay, relays.viewabilityRelay, playbackController,
            playlistController, relatedManager, playerEventHandler, nextUpToggle);
    groups.put(UiGroup.NEXT_UP, nextUpView);

    final SideSeekView sideSeekView =
        new SideSeekView(playerEventHandler, autoHideController, relays.playbackRelay);
    groups.put(UiGroup.SIDE_SEEK, sideSeekView);

    groups.put(UiGroup.ERROR, new ErrorView(relays.generalRelay, relays.playbackRelay,
        relays.playbackRelay, relays.playlistRelay));

    groups.put(UiGroup.OVERLAY, new OverlayViewModelImpl(playbackController,
        relays.playbackRelay, relays.playlistRelay, relays.generalRelay,
        relays.playbackRelay, relays.adRelay, relays.resizeRelay,
        relays.castRelay));

    // The CastingCallbacks given here reach a CastingMenu that is not created until the end of
    // this method. Each callback method therefore looks it up in groups when invoked rather than
    // capturing it now.
    ControlsViewModel controlsViewModel =
        new ControlsViewModel(uiStateHolder, nextUpToggle, playbackController, playerEventHandler,
            playlistController, relays.generalRelay, relays.playbackRelay,
            relays.playbackRelay, relays.playlistRelay, relays.seekRelay,
            relays.adRelay, relays.resizeRelay, relays.castRelay,
            autoHideController, autoHideController, playerControlsView,
            new CastingCallbacks() {
              @Override
              public void showCastingMenu() {
                // The lookup happens on the caller's thread, while the visibility change is posted
                // to the handler.
                BaseViewModel castingMenu = groups.get(UiGroup.CASTING_MENU);
                handler.post(() -> castingMenu.setUiLayerVisibility(true));
              }

              @Override
              public LiveData<Boolean> isCastIconVisible() {
                // The map holds BaseViewModel, so the cast is needed to reach the casting-specific
                // LiveData getters; the other casting callbacks follow the same pattern.
                final CastingMenu castingMenu = (CastingMenu) groups.get(UiGroup.CASTING_MENU);
                return castingMenu.isCastIconVisible();
              }

              @Override
              public LiveData<CastingState> getCastingState() {
                final CastingMenu castingMenu = (CastingMenu) groups.get(UiGroup.CASTING_MENU);
                return castingMenu.getCastingState();
              }

              @Override
              public LiveData<String> getCurrentlyCastingDeviceName() {
                final CastingMenu castingMenu = (CastingMenu) groups.get(UiGroup.CASTING_MENU);
                return castingMenu.getCurrentlyCastingDeviceName();
              }

              @Override
              public void disconnect() {
                final CastingMenu castingMenu = (CastingMenu) groups.get(UiGroup.CASTING_MENU);
                castingMenu.disconnect();
              }
            });
    groups.put(UiGroup.CENTER_CONTROLS, controlsViewModel);

    CaptionsMenuViewModel captionsMenuViewModel =
        new CaptionsMenuViewModel(relays.captionsRelay, relays.playlistRelay,
            relays.playbackRelay, autoHideController, captionsController);
    groups.put(UiGroup.SETTINGS_CAPTIONS_SUBMENU, captionsMenuViewModel);

    QualityMenuViewModel qualityMenuViewModel =
        new QualityMenuViewModel(networkHelper, relays.qualityRelay,
            relays.playlistRelay, relays.playbackRelay, autoHideController,
            qualityManager);
    groups.put(UiGroup.SETTINGS_QUALITY_SUBMENU, qualityMenuViewModel);

    AudioTracksMenu audioTracksMenu =
        new AudioTracksMenu(relays.audioRelay, relays.playlistRelay,
            relays.playbackRelay, autoHideController, audioTrackManager);
    groups.put(UiGroup.SETTINGS_AUDIOTRACKS_SUBMENU, audioTracksMenu);

    PlaybackRatesMenu playbackRatesMenu =
        new PlaybackRatesMenu(playbackController, playerEventHandler, relays.playbackRelay,
            relays.playlistRelay, relays.seekRelay, relays.playbackRelay,
            autoHideController);
    groups.put(UiGroup.SETTINGS_PLAYBACK_SUBMENU, playbackRatesMenu);

    // The settings menu notifies only the center controls of next-up changes.
    final List<NextUpListener> nextUpListeners = new ArrayList<>();
    nextUpListeners.add(controlsViewModel);

    // Wraps the four submenus created just above, so SETTINGS_MENU and its submenus share the same
    // instances held in the map.
    SettingsMenuViewModelImpl settingsMenuViewModel =
        new SettingsMenuViewModelImpl(relays.playbackRelay, relays.playlistRelay,
            relays.resizeRelay, qualityMenuViewModel,
            captionsMenuViewModel, audioTracksMenu,
            playbackRatesMenu, handler, playerEventHandler, playbackController.playerLayer,
            nextUpListeners, autoHideController);
    groups.put(UiGroup.SETTINGS_MENU, settingsMenuViewModel);

    // Given to ControlBarView so the control bar can open or query the settings menu without
    // holding the menu directly.
    SettingsMenuListener settingsCallbacks =
        new SettingsMenuListener() {
          @Override
          public void setVisible(boolean isVisible) {
            BaseViewModel settingsMenu = groups.get(UiGroup.SETTINGS_MENU);
            handler.post(() -> settingsMenu.setUiLayerVisibility(isVisible));
          }

          @Override
          public void showCaptionsSettings() {
            BaseViewModel settingsMenu = groups.get(UiGroup.SETTINGS_MENU);
            // Both steps run in one posted task, so the menu becomes visible and the submenu is
            // selected together and in this order.
            handler.post(() -> {
              settingsMenu.setUiLayerVisibility(true);
              ((SettingsMenuViewModelImpl) settingsMenu)
                  .setSelectedSubmenu(UiGroup.SETTINGS_CAPTIONS_SUBMENU);
            });
          }

          @Override
          public void showPlaybackSettings() {
            BaseViewModel settingsMenu = groups.get(UiGroup.SETTINGS_MENU);
            handler.post(() -> {
              settingsMenu.setUiLayerVisibility(true);
              ((SettingsMenuViewModelImpl) settingsMenu)
                  .setSelectedSubmenu(UiGroup.SETTINGS_PLAYBACK_SUBMENU);
            });
          }

          @Override
          public boolean isVisible() {
            // The LiveData value is null until one has been set, and null is treated as hidden.
            Boolean isVisible =
                groups.get(UiGroup.SETTINGS_MENU).isUiLayerVisible().getValue();
            return isVisible != null && isVisible;
          }
        };

    // Unlike the settings callbacks, this runs synchronously. Given a current value of true, it
    // sets visibility to false, sets the overlay state to false with "interaction" and returns
    // false. A value of false shows the overlay and returns true. A missing view or a null value
    // changes nothing and returns false.
    PlaylistToggler playlistToggler = () -> {
      PlaylistOverlay playlistView = (PlaylistOverlay) groups.get(UiGroup.PLAYLIST);
      if (playlistView != null) {
        Boolean isPlaylistVisible = playlistView.isUiLayerVisible().getValue();
        if (isPlaylistVisible != null) {
          boolean newVisibility = !isPlaylistVisible;
          playlistView.setUiLayerVisibility(newVisibility);
          if (newVisibility) {
            playlistView.showOverlay("interaction", "interaction");
          } else {
            playlistView.overlayModel.setOverlayState(false, "interaction");
          }
          return newVisibility;
        }
      }
      return false;
    };

    ChaptersView chaptersView = new ChaptersView(relays.playbackRelay,
        relays.resizeRelay, cueStore, cueLoader, playerEventHandler);
    groups.put(UiGroup.CHAPTERS, chaptersView);
    // Each method looks up CHAPTERS in the map when called and casts it to ChaptersViewModel to
    // reach the chapter LiveData.
    ChapterCallbacks chapterCallbacks = new ChapterCallbacks() {
      @Override
      public void showChapterMenu() {
        final ChaptersViewModel chaptersMenu = (ChaptersViewModel) (groups.containsKey(UiGroup.CHAPTERS)
            ? groups.get(UiGroup.CHAPTERS) : null);
        chaptersMenu.showChapterMenu();
      }

      @Override
      public LiveData<List<VttCue>> getChapterList() {
        final ChaptersViewModel chaptersViewModel = (ChaptersViewModel) (groups.containsKey(UiGroup.CHAPTERS)
            ? groups.get(UiGroup.CHAPTERS) : null);
        return chaptersViewModel.getChapterList();
      }

      @Override
      public LiveData<String> getChapterTitle() {
        final ChaptersViewModel chaptersViewModel = (ChaptersViewModel) (groups.containsKey(UiGroup.CHAPTERS)
            ? groups.get(UiGroup.CHAPTERS) : null);
        return chaptersViewModel.getCurrentChapterTitle();
      }

      @Override
      public LiveData<Boolean> isChapterTitleVisible() {
        final ChaptersViewModel chaptersViewModel = (ChaptersViewModel) (groups.containsKey(UiGroup.CHAPTERS)
            ? groups.get(UiGroup.CHAPTERS) : null);
        return chaptersViewModel.isChapterTitleVisible();
      }
    };

    // The control bar receives the playlist toggler, settings callbacks and chapter callbacks
    // built above, along with the settings menu itself.
    ControlBarView controlBarView = new ControlBarView(handler, uiStateHolder, nextUpToggle,
        playbackController, playerEventHandler, playlistController, relatedManager,
        relays.generalRelay, relays.playbackRelay, relays.playlistRelay,
        relays.volumeRelay, relays.resizeRelay, relays.seekRelay,
        relays.captionsRelay, relays.bufferRelay, relays.playbackRelay,
        playerBridge, relays.adRelay, playlistToggler, settingsCallbacks,
        settingsMenuViewModel, autoHideController, autoHideController, cueLoader,
        playerControlsView, controlsEvents, chapterCallbacks, captionsController);
    // The list is the one passed into the constructor, so the control bar is registered with the
    // caller's initialization listeners.
    initializationListeners.add(controlBarView);
    groups.put(UiGroup.CONTROLBAR, controlBarView);

    // Next-up changes from the playlist overlay reach the control bar, the center controls and the
    // next-up view.
    final List<NextUpListener> playlistNextUpListeners = new ArrayList<>();
    playlistNextUpListeners.add(controlBarView);
    playlistNextUpListeners.add(controlsViewModel);
    playlistNextUpListeners.add(nextUpView);

    PlaylistOverlay playlistOverlay =
        new PlaylistOverlay(networkHelper, nextUpToggle, relays.playbackRelay,
            relays.playlistRelay, relays.viewabilityRelay,
            relays.playbackRelay, relays.resizeRelay, playbackController,
            playlistController, playbackController.playerLayer, playlistNextUpListeners, relatedManager,
            playerEventHandler);
    groups.put(UiGroup.PLAYLIST, playlistOverlay);

    // Next-up changes from the casting menu reach the control bar and the center controls.
    final List<NextUpListener> castingNextUpListeners = new ArrayList<>();
    castingNextUpListeners.add(controlBarView);
    castingNextUpListeners.add(controlsViewModel);
    // Built last, so CASTING_MENU only exists in the map once setup has fully finished.
    CastingMenu castingMenu =
        new CastingMenu(relays.playbackRelay, playerEventHandler, playbackController.playerLayer,
            castingNextUpListeners, autoHideController, mediaRouter, sessionManager,
            relays.playbackRelay, castingSupport);
    groups.put(UiGroup.CASTING_MENU, castingMenu);
  }

  /**
   * Works from the current uiState. Example: for PAUSED the control bar may be shown but no hide
   * is scheduled. For PLAYING it is shown and a hide is scheduled. A null state keeps the bar
   * hidden and schedules nothing.
   */
  public void updateUiVisibility() {
    // Don't bother if UI is forced hidden
    if (uiStateHolder.uiForcedHidden) {
      // A forced-hidden UI skips every visibility change, including the auto-hide scheduling.
      return;
    }
    final UiState uiState = uiStateHolder.uiState.getValue();
    final boolean isControlBarVisible = uiState == UiState.PLAYING || uiState == UiState.PAUSED
        || uiState == UiState.LOADING;

    for (UiGroup uiGroup : groups.keySet()) {
      final BaseViewModel viewModel = groups.get(uiGroup);
      // If control bar should be hidden - don't show it
      if (viewModel instanceof ControlBarView) {
        if (!isControlBarVisible) {
          continue;
        }
      }

      // Only view models that are BaseMenu instances are made visible here; every other group is
      // left unchanged.
      if (viewModel instanceof BaseMenu) {
        BaseMenu menu = (BaseMenu) viewModel;
        menu.setUiLayerVisibility(true);
      }
    }

    // Auto-hide is armed only while playing, so paused or loading controls stay on screen.
    if (uiState == UiState.PLAYING) {
      autoHideController.scheduleHide();
    }
  }

  /**
   * Clears the auto-hide playing flag at once on the calling thread, while the config push is
   * deferred to the handler.
   */
  public void applyConfig(PlayerConfig playerConfig) {
    autoHideController.playing = false;

    handler.post(() -> {
      // Iterates every UiGroup constant rather than the map keys, skipping those in
      // UiGroupFilters.excludedGroups.
      for (UiGroup uiGroup : UiGroup.values()) {
        if (!UiGroupFilters.excludedGroups.contains(uiGroup)) {
          groups.get(uiGroup).setPlayerConfig(playerConfig);
        }
      }
    });
  }

  /**
   * Implemented inside setupUiGroups by forwarding each call to the CastingMenu stored under
   * CASTING_MENU.
   */
  public interface CastingCallbacks {
    void showCastingMenu();

    LiveData<Boolean> isCastIconVisible();

    LiveData<CastingState> getCastingState();

    LiveData<String> getCurrentlyCastingDeviceName();

    void disconnect();
  }

  /**
   * Implemented inside setupUiGroups by forwarding each call to the view model stored under
   * CHAPTERS.
   */
  public interface ChapterCallbacks {
    void showChapterMenu();

    LiveData<List<VttCue>> getChapterList();

    LiveData<String> getChapterTitle();

    LiveData<Boolean> isChapterTitleVisible();
  }

  /**
   * Returns the playlist's new visibility, or false when nothing could be toggled.
   */
  public interface PlaylistToggler {
    boolean togglePlaylistVisibility();
  }

  /**
   * Implemented inside setupUiGroups against the SETTINGS_MENU view model. The show methods post
   * their changes to the handler, while isVisible reads the current value directly.
   */
  public interface SettingsMenuListener {
    void setVisible(boolean isVisible);

    void showCaptionsSettings();

    void showPlaybackSettings();

    boolean isVisible();
  }
}
