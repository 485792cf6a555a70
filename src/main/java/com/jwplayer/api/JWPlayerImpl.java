/*
 * A facade that carries out the public JWPlayer API by handing each call to a collaborator
 * supplied through the constructor. Commands go one of three ways: straight to a Java controller,
 * to the player's playback command handler, or as a script string run against playerInstance
 * through a bridge's player. Getters read fields of the shared PlayerLayer model, so they return
 * whatever other components last wrote there. Listener registration maps each public EventType
 * onto one event relay or listener set. The constructor queues creation of the lifecycle observer
 * and the page load on the given Handler, and starts the analytics listeners at once.
 */
package com.jwplayer.api;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Rational;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.Lifecycle;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.gms.cast.framework.CastSession;
import com.jwplayer.cast.CastPlugin;
import com.jwplayer.cast.CastController;
import com.jwplayer.bridge.AdClickHandler;
import com.jwplayer.bridge.PlayerHandle;
import com.jwplayer.bridge.AudioTrackController;
import com.jwplayer.bridge.PlayerDelegate;
import com.jwplayer.playback.PlayerEventHandler;
import com.jwplayer.bridge.PlayerPageLoader;
import com.jwplayer.bridge.QualityController;
import com.jwplayer.bridge.MuteController;
import com.jwplayer.pub.api.ExoPlayerSettings;
import com.jwplayer.pub.api.FriendlyAdObstructions;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.EventType;
import com.jwplayer.pub.api.events.VisualQualityEvent;
import com.jwplayer.pub.api.events.listeners.ExternalLinkHandler;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.fullscreen.FullscreenHandler;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;
import com.jwplayer.pub.api.media.audio.AudioTrack;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.playlists.ExternalMetadata;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.api.ui.viewmodels.IBaseViewModel;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.ui.ControlsVisibilityController;
import com.jwplayer.ui.ControlsBinder;
import com.jwplayer.ui.UiGroupsController;
import com.longtailvideo.jwplayer.ExternalMetadataHandler;
import com.longtailvideo.jwplayer.PlayerVersion;
import com.longtailvideo.jwplayer.analytics.AnalyticsEventListener;
import com.longtailvideo.jwplayer.core.PlaybackController;
import com.longtailvideo.jwplayer.core.PlayerLayer;
import com.longtailvideo.jwplayer.core.PlaylistItemCallbackHandler;
import com.longtailvideo.jwplayer.core.events.relays.AdvertisingEventRelay;
import com.longtailvideo.jwplayer.core.events.AudioEventRelay;
import com.longtailvideo.jwplayer.core.events.BufferEventRelay;
import com.longtailvideo.jwplayer.core.events.CaptionsEventRelay;
import com.longtailvideo.jwplayer.core.events.CastEventRelay;
import com.longtailvideo.jwplayer.core.events.ControlsEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.ResizeEventRelay;
import com.longtailvideo.jwplayer.core.events.MetadataEventRelay;
import com.longtailvideo.jwplayer.core.events.PipEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.VolumeEventRelay;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.QualityEventRelay;
import com.longtailvideo.jwplayer.core.events.RelatedEventRelay;
import com.longtailvideo.jwplayer.core.events.SeekEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.GeneralEventRelay;
import com.longtailvideo.jwplayer.core.events.SharingEventRelay;
import com.longtailvideo.jwplayer.core.events.ViewabilityEventRelay;
import com.longtailvideo.jwplayer.core.setup.errors.ErrorReporter;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.AudioTrackEventType;
import com.longtailvideo.jwplayer.core.events.types.BufferEvents;
import com.longtailvideo.jwplayer.core.events.types.CaptionsEvents;
import com.longtailvideo.jwplayer.core.events.types.CastEventType;
import com.longtailvideo.jwplayer.core.events.types.ControlsEventType;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.core.events.types.MetaEventType;
import com.longtailvideo.jwplayer.core.events.types.PipEventType;
import com.longtailvideo.jwplayer.core.events.types.PlayerEvent;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.QualityEventType;
import com.longtailvideo.jwplayer.core.events.types.RelatedEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;
import com.longtailvideo.jwplayer.core.events.types.SharingEventType;
import com.longtailvideo.jwplayer.core.events.types.VolumeEventType;
import com.longtailvideo.jwplayer.core.providers.MediaProvider;
import com.longtailvideo.jwplayer.exoanalytics.EmsgEventListener;
import com.longtailvideo.jwplayer.exoanalytics.PlayerUiSettings;
import com.longtailvideo.jwplayer.exoanalytics.PlayerAnalyticsBinder;
import com.longtailvideo.jwplayer.fullscreen.FullscreenManager;
import com.longtailvideo.jwplayer.pip.PictureInPictureController;
import com.longtailvideo.jwplayer.player.PlaylistController;
import com.longtailvideo.jwplayer.player.RelatedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;

/**
 * Holds no player state of its own beyond references and the analytics listener set; every getter
 * and command goes through the collaborators below, so changing behaviour usually means changing a
 * collaborator rather than this class.
 */
public final class JWPlayerImpl implements JWPlayer {

    /**
     * Stays null until the runnable posted in the constructor runs on the handler's thread,
     * because Handler.post only queues work and never runs it inline.
     */
    private JWPlayerImplLifecycleObserver lifecycleObserver;
    /**
     * A copy-on-write set: adding the same listener twice keeps one entry, and the loop in
     * notifyAnalyticsListeners iterates a snapshot, so the set can change during that loop without
     * a ConcurrentModificationException.
     */
    CopyOnWriteArraySet<AnalyticsEventListener> analyticsListeners = new CopyOnWriteArraySet<>();
    /**
     * Thread that runs the deferred work: the lifecycle observer creation, the page load and the
     * picture-in-picture activity changes are all posted here rather than run on the caller's
     * thread.
     */
    private final Handler handler;
    private JWPlayerView playerView;
    private WebView webView;
    /**
     * Receives setup, fullscreen changes, the external link handler and the background-audio flag;
     * its jsStateHolder is also written directly by setFullscreen.
     */
    private PlaybackController coreController;
    private final PlayerPageLoader initializer;
    /**
     * Shared model that every getter reads from; setup and setControls also write to it, so the
     * getters reflect its contents at the moment of the call.
     */
    private PlayerLayer playerModel;
    /**
     * Its fullscreenHandler may be null until setFullscreenHandler assigns one, which is why
     * setFullscreen checks it before use.
     */
    private FullscreenManager fullscreenManager;
    /**
     * May be null; getExternalMetadata checks for that and returns null, while setExternalMetadata
     * and the EXTERNAL_METADATA listener cases dereference it directly and so need it to be
     * present.
     */
    private ExternalMetadataHandler externalMetadataProvider;
    private PlaylistController playlistController;
    /**
     * Its player runs the ad scripts built in playAd, pauseAd and skipAd.
     */
    private final PlayerHandle javascriptBridge;
    private final AdClickHandler adClickthroughController;
    private RelatedListener relatedOverlayController;
    private final MuteController volumeController;
    /**
     * Its listeners collection is used directly for the IN_PLAYLIST_TIMED_METADATA event type
     * instead of an event relay.
     */
    private PlayerUiSettings inPlaylistMetadataProvider;
    /**
     * Holds the listener that intercepts playlist items; its itemInterceptor is enabled only while
     * a listener is set.
     */
    private PlaylistItemCallbackHandler playlistItemCallback;
    private EmsgEventListener eventMessageMetadataProvider;
    private ExoPlayerSettings exoPlayerSettings;
    private FriendlyAdObstructions friendlyAdObstructions;
    private AnalyticsEventListener analyticsListener;
    private ErrorReporter errorReporter;
    ViewabilityEventRelay auxiliaryEvents;
    private PlaybackEventRelay playerEventBus;
    private AdvertisingEventRelay adEventDispatcher;
    private AudioEventRelay audioTrackEvents;
    private BufferEventRelay bufferEvents;
    private CaptionsEventRelay captionsEvents;
    private ControlsEventRelay controlsEvents;
    private MetadataEventRelay metaEvents;
    private PlaylistEventRelay playlistEvents;
    private QualityEventRelay qualityEvents;
    private RelatedEventRelay relatedEvents;
    private SharingEventRelay sharingEvents;
    private PipEventRelay pipEvents;
    private SeekEventRelay seekEvents;
    /**
     * The relay behind the VIEWABLE event type in addListener and removeListener.
     */
    ViewabilityEventRelay viewableEvents;
    private VolumeEventRelay volumeBus;
    private GeneralEventRelay setupEventBus;
    private ResizeEventRelay fullscreenEventBus;
    private CastEventRelay castEvents;
    private UiGroupsController uiGroupsController;
    private ControlsVisibilityController controlsVisibilityController;
    ControlsBinder uiConfigurator;
    /**
     * Package-visible; backs all picture-in-picture methods. Activity registration reaches it
     * through the handler, while entering, exiting and querying the mode call it directly.
     */
    PictureInPictureController pipController;
    /**
     * Tracks which media provider currently carries the ExoPlayer AnalyticsListener so
     * setAnalyticsListener can move it from one provider to another.
     */
    PlayerAnalyticsBinder analyticsBinder;
    private final QualityController qualityController;
    private final AudioTrackController audioTrackController;
    private final PlayerDelegate captionsController;
    /**
     * Play, pause, stop, seek and playback rate are delegated here without any checks in this
     * class.
     */
    private final PlayerEventHandler playbackCommands;

    /**
     * Only stores its arguments and schedules startup work; the page load and lifecycle observer
     * both start later on the handler, so the instance is returned before the page has begun
     * loading.
     */
    public JWPlayerImpl(
            Lifecycle lifecycle,
            Handler handler,
            JWPlayerView playerView,
            WebView webView,
            PlaybackController coreController,
            PlayerPageLoader initializer,
            PlayerLayer playerModel,
            FullscreenManager fullscreenManager,
            ExternalMetadataHandler externalMetadataProvider,
            PlayerUiSettings inPlaylistMetadataProvider,
            PlaylistItemCallbackHandler playlistItemCallback,
            EmsgEventListener eventMessageMetadataProvider,
            ExoPlayerSettings exoPlayerSettings,
            FriendlyAdObstructions friendlyAdObstructions,
            AnalyticsEventListener analyticsListener,
            ErrorReporter errorReporter,
            ViewabilityEventRelay auxiliaryEvents,
            PlaybackEventRelay playerEventBus,
            AdvertisingEventRelay adEventDispatcher,
            AudioEventRelay audioTrackEvents,
            BufferEventRelay bufferEvents,
            CaptionsEventRelay captionsEvents,
            ControlsEventRelay controlsEvents,
            MetadataEventRelay metaEvents,
            PlaylistEventRelay playlistEvents,
            QualityEventRelay qualityEvents,
            RelatedEventRelay relatedEvents,
            SharingEventRelay sharingEvents,
            PipEventRelay pipEvents,
            SeekEventRelay seekEvents,
            ViewabilityEventRelay viewableEvents,
            VolumeEventRelay volumeBus,
            GeneralEventRelay setupEventBus,
            ResizeEventRelay fullscreenEventBus,
            CastEventRelay castEvents,
            UiGroupsController uiGroupsController,
            ControlsVisibilityController controlsVisibilityController,
            ControlsBinder uiConfigurator,
            PictureInPictureController pipController,
            PlayerAnalyticsBinder analyticsBinder,
            PlaylistController playlistController,
            PlayerHandle javascriptBridge,
            AdClickHandler adClickthroughController,
            QualityController qualityController,
            AudioTrackController audioTrackController,
            PlayerDelegate captionsController,
            RelatedListener relatedOverlayController,
            MuteController volumeController,
            PlayerEventHandler playbackCommands
    ) {
        this.handler = handler;
        this.playerView = playerView;
        this.webView = webView;
        this.coreController = coreController;
        this.initializer = initializer;
        this.playerModel = playerModel;
        this.fullscreenManager = fullscreenManager;
        this.externalMetadataProvider = externalMetadataProvider;
        this.playlistController = playlistController;
        this.javascriptBridge = javascriptBridge;
        this.adClickthroughController = adClickthroughController;
        this.relatedOverlayController = relatedOverlayController;
        this.volumeController = volumeController;
        this.inPlaylistMetadataProvider = inPlaylistMetadataProvider;
        this.playlistItemCallback = playlistItemCallback;
        this.eventMessageMetadataProvider = eventMessageMetadataProvider;
        this.exoPlayerSettings = exoPlayerSettings;
        this.friendlyAdObstructions = friendlyAdObstructions;
        this.analyticsListener = analyticsListener;
        this.errorReporter = errorReporter;
        this.auxiliaryEvents = auxiliaryEvents;
        this.playerEventBus = playerEventBus;
        this.adEventDispatcher = adEventDispatcher;
        this.audioTrackEvents = audioTrackEvents;
        this.bufferEvents = bufferEvents;
        this.captionsEvents = captionsEvents;
        this.controlsEvents = controlsEvents;
        this.metaEvents = metaEvents;
        this.playlistEvents = playlistEvents;
        this.qualityEvents = qualityEvents;
        this.relatedEvents = relatedEvents;
        this.sharingEvents = sharingEvents;
        this.pipEvents = pipEvents;
        this.seekEvents = seekEvents;
        this.viewableEvents = viewableEvents;
        this.volumeBus = volumeBus;
        this.setupEventBus = setupEventBus;
        this.fullscreenEventBus = fullscreenEventBus;
        this.castEvents = castEvents;
        this.uiGroupsController = uiGroupsController;
        this.controlsVisibilityController = controlsVisibilityController;
        this.uiConfigurator = uiConfigurator;
        this.pipController = pipController;
        this.analyticsBinder = analyticsBinder;
        this.qualityController = qualityController;
        this.audioTrackController = audioTrackController;
        this.captionsController = captionsController;
        this.playbackCommands = playbackCommands;

        // The observer is built with this instance, so it is created only after every field above
        // has been assigned; until the posted runnable runs, lifecycleObserver is null.
        handler.post(() -> lifecycleObserver =
                new JWPlayerImplLifecycleObserver(
                        lifecycle,
                        JWPlayerImpl.this
                )
        );
        // Posted after the observer runnable with the same zero delay on the same handler, so the
        // observer exists before the page load starts.
        handler.post(initializer::loadPlayerPage);

        // Add our default analytics listener
        analyticsListeners.add(analyticsListener);
        // Runs synchronously in the constructor, so the default listener's start() is called
        // before either posted task has run.
        notifyAnalyticsListeners();
    }

    @Override
    public void setup(PlayerConfig playerConfig) {
        // The config is stored in the model first so getConfig returns it even while the UI
        // refresh and the core setup below are still running.
        playerModel.playerConfig = playerConfig;
        uiConfigurator.setConfig(playerConfig);
        // The displayed groups are copied from the config's UI settings before refresh() is
        // called, so a refresh that reads this field sees the new groups rather than those of an
        // earlier config.
        uiConfigurator.displayedUiGroups = playerConfig.getUiConfig().getDisplayedUiGroups();
        uiConfigurator.refresh();
        // Core setup comes last, after the model and UI already carry the new config.
        coreController.setup(playerConfig);
    }

    @Override
    public PlayerConfig getConfig() {
        // Returns whatever setup last stored in the model; there is no copy, so changes to the
        // returned object affect the stored config.
        return playerModel.playerConfig;
    }

    @Override
    public void next() {
        // Advancing is left entirely to the playlist controller, including what happens at the
        // last item.
        playlistController.next();
    }

    @Override
    public void play() {
        playbackCommands.play();
    }

    @Override
    public void pause() {
        playbackCommands.pause();
    }

    @Override
    public void stop() {
        playbackCommands.stop();
    }

    @Override
    public void seek(double position) {
        // The position is forwarded unchanged, with no range check against getDuration.
        playbackCommands.seek(position);
    }

    @Override
    public void setFullscreen(boolean fullscreen, boolean allowRotation) {
        // A custom fullscreen handler is optional; when present it is told the rotation preference
        // before the fullscreen state changes.
        if (fullscreenManager.fullscreenHandler != null) {
            fullscreenManager.fullscreenHandler.onAllowRotationChanged(allowRotation);
        }
        // The fullscreen manager reached through coreController is used here, not the
        // fullscreenManager field checked above.
        coreController.fullscreenManager.setFullscreen(fullscreen);
        // Mirrors the requested value into the JavaScript-side state map under the key
        // "fullscreen", after the manager has been asked to change mode.
        coreController.jsStateHolder.getState().put("fullscreen", fullscreen);
    }

    @Override
    public void setControls(boolean controls) {
        // The UI state holder's visibility is set first for both true and false.
        uiGroupsController.uiStateHolder.setVisible(controls);
        // Only turning controls on triggers updateUiVisibility, so the groups are recomputed when
        // they become visible; turning them off relies on the visibility flag alone.
        if (controls) {
            uiGroupsController.updateUiVisibility();
        }
        // The model is updated last, so getControls returns the new value once this method
        // finishes.
        playerModel.setControls(controls);
    }

    @Override
    public void playAd(String... tags) {
        // Each tag goes into a JSONArray so its text is quoted and escaped as a JSON string
        // instead of being pasted into the script raw.
        JSONArray array = new JSONArray();
        for (String tag : tags) {
            array.put(tag);
        }
        // For tags "a" and "b" the script is playerInstance.playAd(["a","b"]); with no tags it is
        // playerInstance.playAd([]).
        String script = String.format("playerInstance.playAd(%s);", array);
        javascriptBridge.player.runJavascript(script, true, true);
    }

    @Override
    public void pauseAd(boolean pause) {
        // Both branches run a fixed script; true and false differ only in the literal argument
        // passed to pauseAd.
        if (pause) {
            javascriptBridge.player.runJavascript("playerInstance.pauseAd(true);", true, true);
            return;
        }
        javascriptBridge.player.runJavascript("playerInstance.pauseAd(false);", true, true);
    }

    @Override
    public void setExternalLinkHandler(ExternalLinkHandler externalLinkHandler) {
        // Stored on the link controller; passing null is stored as is.
        coreController.linkController.externalLinkHandler = externalLinkHandler;
    }

    @Override
    public void openRelatedOverlay() {
        // The overlay state is set directly on the related controller; closeRelatedOverlay below
        // passes false to the same setter.
        relatedOverlayController.setPanelOpen(true);
    }

    @Override
    public void closeRelatedOverlay() {
        relatedOverlayController.setPanelOpen(false);
    }

    @Override
    public void playlistItem(int index) {
        // The index is forwarded unchecked; range handling belongs to the playlist controller.
        playlistController.playlistItem(index);
    }

    @Override
    public void setCurrentQuality(int index) {
        // With index 2 this builds setCurrentQuality(2); and the next line prefixes
        // playerInstance., giving playerInstance.setCurrentQuality(2); the index is not checked
        // against getQualityLevels.
        String call = String.format("setCurrentQuality(%s);", index);
        qualityController.player.runJavascript(String.format("playerInstance.%s", call), true, true);
    }

    @Override
    public void setPlaybackRate(double playbackRate) {
        // The interface takes a double but the command handler takes a float, so the rate is
        // narrowed here; 1.5 stays 1.5, while values needing more precision are rounded to float.
        playbackCommands.setPlaybackRate((float) playbackRate);
    }

    @Override
    public void setCurrentCaptions(int track) {
        // The local provider always receives the track index, whether or not casting is active.
        captionsController.providerSource.getProvider().setSubtitlesTrack(track);
        // Cast support is optional: with no cast controller, castConnected stays false and only
        // the local provider is changed.
        CastController castController = captionsController.castController;
        boolean castConnected = false;
        if (castController != null) {
            CastPlugin castPlugin = captionsController.castController.castPlugin;
            CastSession session;
            // The session manager may be null, in which case no session is looked up and the track
            // is applied locally only.
            if (castPlugin.castContext.getSessionManager() == null) {
                session = null;
            } else {
                session = castPlugin.castContext.getSessionManager().getCurrentCastSession();
            }
            // A session counts only when it exists and is connected. A session that is still
            // connecting, disconnecting or already ended does not receive the track.
            castConnected = session != null && session.isConnected();
        }
        // Mirror the selected track on the cast receiver while a session is connected
        if (castConnected) {
            captionsController.castController.castPlayer.setActiveCaption(track);
        }
    }

    @Override
    public void setCurrentCaptions(Locale languageCode) {
        // Selects captions by locale on the current provider; unlike the index overload, nothing
        // is sent to a cast receiver.
        captionsController.providerSource.getProvider().setLocale(languageCode);
    }

    @Override
    public void setCurrentCaptions(String languageCode) {
        // Converts a BCP 47 tag, for example "pt-BR" gives Portuguese for Brazil, then applies it
        // like the Locale overload; a null string throws NullPointerException from forLanguageTag.
        Locale locale = Locale.forLanguageTag(languageCode);
        captionsController.providerSource.getProvider().setLocale(locale);
    }

    @Override
    public void setCurrentAudioTrack(int track) {
        // The index is passed straight to the audio track controller with no bounds check here.
        audioTrackController.setAudioTrack(track);
    }

    @Override
    public void setMute() {
        // Toggles by reading the model's current isMuted flag and asking for the opposite, so the
        // result depends on the model having been updated by earlier mute changes.
        volumeController.setMute(!getMute());
    }

    @Override
    public void setMute(boolean mute) {
        volumeController.setMute(mute);
    }

    @Override
    public void setVolume(int volume) {
        // The int is widened to float before formatting, so a volume of 50 produces the script
        // playerInstance.setVolume(50.0); Float.toString is used by %s, so the decimal point does
        // not depend on the default locale.
        volumeController.player.runJavascript(String.format("playerInstance.setVolume(%s);", (float) volume), true, true);
    }

    @Override
    public void setForceControlsVisibility(boolean force) {
        // Held as the controller's focus, so the controls stay shown until it is released.
        controlsVisibilityController.setFocus(force);
    }

    @Override
    public void setAnalyticsListener(AnalyticsListener analyticsListener) {
        // The new listener is stored before rebinding, so the binder keeps it even if the provider
        // lookup below throws.
        analyticsBinder.analyticsListener = analyticsListener;
        MediaProvider provider = analyticsBinder.analyticsProvider.getProvider();
        // The listener is first removed from the previously bound player so two players never
        // report to it at once.
        if (analyticsBinder.currentPlayer != null) {
            analyticsBinder.currentPlayer.getPlayer().setAnalyticsListener(null);
        }
        // The binder now tracks the provider active at this moment; the listener is attached to
        // that provider's player, and passing null leaves the new player with no listener.
        analyticsBinder.currentPlayer = provider;
        analyticsBinder.currentPlayer.getPlayer().setAnalyticsListener(analyticsBinder.analyticsListener);
    }

    @Override
    public void allowBackgroundAudio(boolean allow) {
        // Only sets a flag on the core controller; the effect appears when the core controller
        // reads it.
        coreController.allowBackgroundAudio = allow;
    }

    @Override
    public PlayerState getState() {
        return playerModel.playerState;
    }

    @Override
    public double getPosition() {
        // Unlike most getters here this calls a model method instead of reading a field, so the
        // value is computed by the model at call time.
        return playerModel.getPosition();
    }

    @Override
    public double getAdPosition() {
        // Read straight from the model's field, so it holds whatever the model last stored for the
        // current ad.
        return playerModel.adPosition;
    }

    @Override
    public double getDuration() {
        return playerModel.getDuration();
    }

    @Override
    public boolean getFullscreen() {
        return playerModel.fullscreen;
    }

    @Override
    public List<PlaylistItem> getPlaylist() {
        return playerModel.playlist;
    }

    @Override
    public int getPlaylistIndex() {
        return playerModel.playlistIndex;
    }

    @Override
    public PlaylistItem getPlaylistItem(int index) {
        // With no playlist in the model this returns null; with a playlist, an out-of-range index
        // is passed to the list's get, which throws for standard lists.
        if (playerModel.playlist != null) {
            return playerModel.playlist.get(index);
        } else {
            return null;
        }
    }

    @Override
    public PlaylistItem getPlaylistItem() {
        // Returns the model's current item directly, independent of getPlaylistIndex.
        return playerModel.playlistItem;
    }

    @Override
    public int getBuffer() {
        return playerModel.buffer;
    }

    @Override
    public List<QualityLevel> getQualityLevels() {
        return playerModel.qualityLevels;
    }

    @Override
    public int getCurrentQuality() {
        return playerModel.currentQuality;
    }

    @Override
    public double getPlaybackRate() {
        return playerModel.playbackRate;
    }

    @Override
    public VisualQualityEvent getVisualQuality() {
        return playerModel.visualQuality;
    }

    @Override
    public List<Caption> getCaptionsList() {
        return playerModel.captionsList;
    }

    @Override
    public int getCurrentCaptions() {
        return playerModel.currentCaptions;
    }

    @Override
    public int getCurrentAudioTrack() {
        return playerModel.currentAudioTrack;
    }

    @Override
    public List<AudioTrack> getAudioTracks() {
        return playerModel.audioTracks;
    }

    @Override
    public boolean getMute() {
        // Also used by the no-argument setMute to decide the toggle direction.
        return playerModel.isMuted;
    }

    @Override
    public int getVolume() {
        return playerModel.volume;
    }

    @Override
    public boolean getControls() {
        return playerModel.controls;
    }

    @Override
    public boolean isControlBarVisible() {
        return playerModel.controlBarVisible;
    }

    @Override
    public List<ExternalMetadata> getExternalMetadata() {
        // With no metadata provider the caller gets null instead of an empty list.
        if (externalMetadataProvider == null) {
            return null;
        } else {
            // Return a copy of the keys rather than the backing map
            return new ArrayList<>(externalMetadataProvider.itemMap.keySet());
        }
    }

    @Override
    public void setExternalMetadata(List<ExternalMetadata> items) {
        // Dereferences the provider without the null check that the getter above performs.
        externalMetadataProvider.setExternalMetadata(items);
    }

    @Override
    public FriendlyAdObstructions getFriendlyAdObstructions() {
        return friendlyAdObstructions;
    }

    @Override
    public void setFullscreenHandler(FullscreenHandler fullscreenHandler) {
        // The new handler is stored first, so setFullscreen will call it from now on.
        fullscreenManager.fullscreenHandler = fullscreenHandler;
        // Pushes the manager's current layout-flag setting to the new handler so it starts
        // consistent with the manager; a null handler would throw here.
        fullscreenHandler.setUseFullscreenLayoutFlags(fullscreenManager.useFullscreenLayoutFlags);
    }

    @Override
    public ExoPlayerSettings getExoPlayerSettings() {
        return exoPlayerSettings;
    }

    @Override
    public IBaseViewModel getViewModelForUiGroup(UiGroup group) {
        // Returns the view model registered for the group, or null when the controller has no
        // entry for it.
        if (uiGroupsController.groups.containsKey(group)) {
            return uiGroupsController.groups.get(group);
        }
        return null;
    }

    @Override
    public void skipAd() {
        // A fixed script with no arguments; whether an ad can be skipped is decided on the
        // JavaScript side.
        javascriptBridge.player.runJavascript("playerInstance.skipAd();", true, true);
    }

    @Override
    public void openAdClickthrough() {
        // Opens the clickthrough through the ad click handler rather than through a script.
        adClickthroughController.openClickThrough();
    }

    /**
     * Starts every registered analytics listener.
     */
    private void notifyAnalyticsListeners() {
        // Each listener in the set has start() called; this is called from the constructor, where
        // the set holds only the default listener.
        for(AnalyticsEventListener analyticsListener : analyticsListeners) {
            analyticsListener.start();
        }
    }


    @Override
    public void setPlaylistItemCallbackListener(VideoPlayerEvents.PlaylistItemCallbackListener playlistItemCallbackListener) {
        // A null listener takes the same path as removePlaylistItemCallbackListener: the stored
        // listener is cleared and the interceptor disabled.
        if (playlistItemCallbackListener == null) {
            playlistItemCallback.callbackListener = null;
            playlistItemCallback.itemInterceptor.disable();
            return;
        }
        // The listener is stored before the interceptor is enabled, so any item intercepted
        // afterwards has a listener to call.
        playlistItemCallback.callbackListener = playlistItemCallbackListener;
        playlistItemCallback.itemInterceptor.enable();
    }

    @Override
    public void removePlaylistItemCallbackListener() {
        // Clearing the listener and disabling the interceptor together keeps the interceptor from
        // running with no listener to consult.
        playlistItemCallback.callbackListener = null;
        playlistItemCallback.itemInterceptor.disable();
    }

    /**
     * Adds a listener associated with an event
     *
     * @param eventType The event to listen for
     * @param listener  An interface to get a callback when that event happens
     * @return true if added. false if failed
     */
    @Override
    public boolean addListener(EventType eventType, EventListener listener) {
        // Each public type maps to one relay and its own event enum; most return the relay's
        // result, and types with no case fall to default and return false.
        switch (eventType) {
            case READY:
                return setupEventBus.addListener(SetupEventType.READY, listener);
            case SETUP_ERROR:
                return setupEventBus.addListener(SetupEventType.SETUP_ERROR, listener);
            case WARNING:
                return playerEventBus.addListener(PlayerEventType.WARNING, listener);
            case ERROR:
                return playerEventBus.addListener(PlayerEventType.ERROR, listener);
            case META:
                return metaEvents.addListener(MetaEventType.META, listener);
            case METADATA_CUE_PARSED:
                return metaEvents.addListener(MetaEventType.METADATA_CUE_PARSED, listener);
            case TIME:
                return seekEvents.addListener(SeekEventType.TIME, listener);
            case BUFFER:
                return playerEventBus.addListener(PlayerEventType.BUFFER, listener);
            case BUFFER_CHANGE:
                return bufferEvents.addListener(BufferEvents.BUFFER_CHANGE, listener);
            case IDLE:
                return playerEventBus.addListener(PlayerEventType.IDLE, listener);
            case COMPLETE:
                return playerEventBus.addListener(PlayerEventType.COMPLETE, listener);
            case PAUSE:
                return playerEventBus.addListener(PlayerEventType.PAUSE, listener);
            case PLAY:
                return playerEventBus.addListener(PlayerEventType.PLAY, listener);
            case PLAYLIST:
                return playlistEvents.addListener(PlaylistEventType.PLAYLIST, listener);
            case PLAYLIST_ITEM:
                return playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, listener);
            case PLAYLIST_COMPLETE:
                return playlistEvents.addListener(PlaylistEventType.PLAYLIST_COMPLETE, listener);
            case SEEK:
                return seekEvents.addListener(SeekEventType.SEEK, listener);
            case SEEKED:
                return seekEvents.addListener(SeekEventType.SEEKED, listener);
            case VISUAL_QUALITY:
                return qualityEvents.addListener(QualityEventType.VISUAL_QUALITY, listener);
            case LEVELS:
                return qualityEvents.addListener(QualityEventType.LEVELS, listener);
            case LEVELS_CHANGED:
                return qualityEvents.addListener(QualityEventType.LEVELS_CHANGED, listener);
            case AUDIO_TRACKS:
                return audioTrackEvents.addListener(AudioTrackEventType.AUDIO_TRACKS, listener);
            case AUDIO_TRACK_CHANGED:
                return audioTrackEvents.addListener(AudioTrackEventType.AUDIO_TRACK_CHANGED, listener);
            case CAPTIONS_LIST:
                return captionsEvents.addListener(CaptionsEvents.CAPTIONS_LIST, listener);
            case CAPTIONS_CHANGED:
                return captionsEvents.addListener(CaptionsEvents.CAPTIONS_CHANGED, listener);
            case FIRST_FRAME:
                return playerEventBus.addListener(PlayerEventType.FIRST_FRAME, listener);
            case CONTROLS:
                return controlsEvents.addListener(ControlsEventType.CONTROLS, listener);
            case FULLSCREEN:
                return fullscreenEventBus.addListener(FullscreenEventType.FULLSCREEN, listener);
            case MUTE:
                return volumeBus.addListener(VolumeEventType.MUTE, listener);
            case VOLUME:
                return volumeBus.addListener(VolumeEventType.VOLUME, listener);
            case IN_PLAYLIST_TIMED_METADATA:
                // This case and the next two bypass the relays and add to a listener collection
                // directly; the listener must implement the matching interface or the cast throws
                // ClassCastException.
                return inPlaylistMetadataProvider.listeners.add(((VideoPlayerEvents.OnInPlaylistTimedMetadataListener) listener));
            case EVENT_MESSAGE_METADATA:
                return eventMessageMetadataProvider.listeners.add(((VideoPlayerEvents.OnEventMessageMetadataListener) listener));
            case EXTERNAL_METADATA:
                return externalMetadataProvider.listeners.add(((VideoPlayerEvents.OnExternalMetadataListener) listener));
            case RELATED_OPEN:
                return relatedEvents.addListener(RelatedEventType.OPEN, listener);
            case RELATED_CLOSE:
                return relatedEvents.addListener(RelatedEventType.CLOSE, listener);
            case RELATED_PLAY:
                return relatedEvents.addListener(RelatedEventType.PLAY, listener);
            case SHARING_OPEN:
                return sharingEvents.addListener(SharingEventType.OPEN, listener);
            case SHARING_CLOSE:
                return sharingEvents.addListener(SharingEventType.CLOSE, listener);
            case DISPLAY_CLICK:
                return controlsEvents.addListener(ControlsEventType.DISPLAY_CLICK, listener);
            case CONTROLBAR_VISIBILITY:
                return controlsEvents.addListener(ControlsEventType.CONTROLBAR_VISIBILITY, listener);
            case CAST:
                return castEvents.addListener(CastEventType.CAST, listener);
            case VIEWABLE:
                return viewableEvents.addListener(PlayerEvent.VIEWABLE, listener);
            case SHARING_CLICK:
                return sharingEvents.addListener(SharingEventType.CLICK, listener);
            case PLAYBACK_RATE_CHANGED:
                return playerEventBus.addListener(PlayerEventType.PLAYBACK_RATE_CHANGED, listener);
            case PIP_OPEN:
                return pipEvents.addListener(PipEventType.OPEN, listener);
            case PIP_CLOSE:
                return pipEvents.addListener(PipEventType.CLOSE, listener);
            case AD_CLICK:
                return adEventDispatcher.addListener(AdEventType.AD_CLICK, listener);
            case AD_COMPLETE:
                return adEventDispatcher.addListener(AdEventType.AD_COMPLETE, listener);
            case AD_ERROR:
                return adEventDispatcher.addListener(AdEventType.AD_ERROR, listener);
            case AD_IMPRESSION:
                return adEventDispatcher.addListener(AdEventType.AD_IMPRESSION, listener);
            case AD_META:
                return adEventDispatcher.addListener(AdEventType.AD_META, listener);
            case AD_PAUSE:
                return adEventDispatcher.addListener(AdEventType.AD_PAUSE, listener);
            case AD_PLAY:
                return adEventDispatcher.addListener(AdEventType.AD_PLAY, listener);
            case AD_REQUEST:
                return adEventDispatcher.addListener(AdEventType.AD_REQUEST, listener);
            case AD_SCHEDULE:
                return adEventDispatcher.addListener(AdEventType.AD_SCHEDULE, listener);
            case AD_SKIPPED:
                return adEventDispatcher.addListener(AdEventType.AD_SKIPPED, listener);
            case AD_STARTED:
                return adEventDispatcher.addListener(AdEventType.AD_STARTED, listener);
            case AD_TIME:
                return adEventDispatcher.addListener(AdEventType.AD_TIME, listener);
            case AD_WARNING:
                return adEventDispatcher.addListener(AdEventType.AD_WARNING, listener);
            case AD_BREAK_START:
                return adEventDispatcher.addListener(AdEventType.AD_BREAK_START, listener);
            case AD_BREAK_END:
                return adEventDispatcher.addListener(AdEventType.AD_BREAK_END, listener);
            case AD_BREAK_IGNORED:
                return adEventDispatcher.addListener(AdEventType.AD_BREAK_IGNORED, listener);
            case AD_COMPANIONS:
                return adEventDispatcher.addListener(AdEventType.AD_COMPANIONS, listener);
            case AD_VIEWABLE_IMPRESSION:
                return adEventDispatcher.addListener(AdEventType.AD_VIEWABLE_IMPRESSION, listener);
            case BEFORE_PLAY:
                return adEventDispatcher.addListener(AdEventType.BEFORE_PLAY, listener);
            case BEFORE_COMPLETE:
                return adEventDispatcher.addListener(AdEventType.BEFORE_COMPLETE, listener);
            default:
                // Reached by any EventType not listed above; nothing is registered.
                return false;
        }
    }

    /**
     * Convenience method for adding multiple listeners.
     *
     * @param eventListener listening for callbacks to the passed eventTypes.
     * @param eventTypes    list of event types to be mapped to the passed in listener.
     * @return true if all listeners were successfully subscribed, false otherwise.
     */
    @Override
    public boolean addListeners(EventListener eventListener, EventType... eventTypes) {
        // Starts true so an empty eventTypes array reports success.
        boolean success = true;
        for (EventType eventType : eventTypes) {
            // addListener is evaluated before the && so a failure does not short-circuit the rest:
            // with types A ok, B failing, C ok, C is still registered and the result is false.
            success = addListener(eventType, eventListener) && success;
        }
        // True only when every single registration returned true.
        return success;
    }

    /**
     * Remove a listener of an event. Must use the same eventType and listener as used in the corresponding addListener call.
     *
     * @param eventType The event to stop listening to
     * @param listener  the listener that was used to subscribe to this event specifically
     * @return true if successfully removed. false if failed
     */
    @Override
    public boolean removeListener(EventType eventType, EventListener listener) {
        // Mirrors addListener case for case, so a type added there needs the same relay and enum
        // here or the listener can never be removed.
        switch (eventType) {
            case READY:
                return setupEventBus.removeListener(SetupEventType.READY, listener);
            case SETUP_ERROR:
                return setupEventBus.removeListener(SetupEventType.SETUP_ERROR, listener);
            case WARNING:
                return playerEventBus.removeListener(PlayerEventType.WARNING, listener);
            case ERROR:
                return playerEventBus.removeListener(PlayerEventType.ERROR, listener);
            case META:
                return metaEvents.removeListener(MetaEventType.META, listener);
            case METADATA_CUE_PARSED:
                return metaEvents.removeListener(MetaEventType.METADATA_CUE_PARSED, listener);
            case TIME:
                return seekEvents.removeListener(SeekEventType.TIME, listener);
            case BUFFER:
                return playerEventBus.removeListener(PlayerEventType.BUFFER, listener);
            case BUFFER_CHANGE:
                return bufferEvents.removeListener(BufferEvents.BUFFER_CHANGE, listener);
            case IDLE:
                return playerEventBus.removeListener(PlayerEventType.IDLE, listener);
            case COMPLETE:
                return playerEventBus.removeListener(PlayerEventType.COMPLETE, listener);
            case PAUSE:
                return playerEventBus.removeListener(PlayerEventType.PAUSE, listener);
            case PLAY:
                return playerEventBus.removeListener(PlayerEventType.PLAY, listener);
            case PLAYLIST:
                return playlistEvents.removeListener(PlaylistEventType.PLAYLIST, listener);
            case PLAYLIST_ITEM:
                return playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, listener);
            case PLAYLIST_COMPLETE:
                return playlistEvents.removeListener(PlaylistEventType.PLAYLIST_COMPLETE, listener);
            case SEEK:
                return seekEvents.removeListener(SeekEventType.SEEK, listener);
            case SEEKED:
                return seekEvents.removeListener(SeekEventType.SEEKED, listener);
            case VISUAL_QUALITY:
                return qualityEvents.removeListener(QualityEventType.VISUAL_QUALITY, listener);
            case LEVELS:
                return qualityEvents.removeListener(QualityEventType.LEVELS, listener);
            case LEVELS_CHANGED:
                return qualityEvents.removeListener(QualityEventType.LEVELS_CHANGED, listener);
            case AUDIO_TRACKS:
                return audioTrackEvents.removeListener(AudioTrackEventType.AUDIO_TRACKS, listener);
            case AUDIO_TRACK_CHANGED:
                return audioTrackEvents.removeListener(AudioTrackEventType.AUDIO_TRACK_CHANGED, listener);
            case CAPTIONS_LIST:
                return captionsEvents.removeListener(CaptionsEvents.CAPTIONS_LIST, listener);
            case CAPTIONS_CHANGED:
                return captionsEvents.removeListener(CaptionsEvents.CAPTIONS_CHANGED, listener);
            case FIRST_FRAME:
                return playerEventBus.removeListener(PlayerEventType.FIRST_FRAME, listener);
            case CONTROLS:
                return controlsEvents.removeListener(ControlsEventType.CONTROLS, listener);
            case FULLSCREEN:
                return fullscreenEventBus.removeListener(FullscreenEventType.FULLSCREEN, listener);
            case MUTE:
                return volumeBus.removeListener(VolumeEventType.MUTE, listener);
            case VOLUME:
                return volumeBus.removeListener(VolumeEventType.VOLUME, listener);
            case IN_PLAYLIST_TIMED_METADATA:
                // Removes from the provider's collection directly; as with adding, the listener
                // must implement the matching interface for the cast to succeed.
                return inPlaylistMetadataProvider.listeners.remove(((VideoPlayerEvents.OnInPlaylistTimedMetadataListener) listener));
            case EVENT_MESSAGE_METADATA:
                return eventMessageMetadataProvider.listeners.remove(((VideoPlayerEvents.OnEventMessageMetadataListener) listener));
            case EXTERNAL_METADATA:
                return externalMetadataProvider.listeners.remove(((VideoPlayerEvents.OnExternalMetadataListener) listener));
            case RELATED_OPEN:
                return relatedEvents.removeListener(RelatedEventType.OPEN, listener);
            case RELATED_CLOSE:
                return relatedEvents.removeListener(RelatedEventType.CLOSE, listener);
            case RELATED_PLAY:
                return relatedEvents.removeListener(RelatedEventType.PLAY, listener);
            case SHARING_OPEN:
                return sharingEvents.removeListener(SharingEventType.OPEN, listener);
            case SHARING_CLOSE:
                return sharingEvents.removeListener(SharingEventType.CLOSE, listener);
            case DISPLAY_CLICK:
                return controlsEvents.removeListener(ControlsEventType.DISPLAY_CLICK, listener);
            case CONTROLBAR_VISIBILITY:
                return controlsEvents.removeListener(ControlsEventType.CONTROLBAR_VISIBILITY, listener);
            case CAST:
                return castEvents.removeListener(CastEventType.CAST, listener);
            case VIEWABLE:
                return viewableEvents.removeListener(PlayerEvent.VIEWABLE, listener);
            case SHARING_CLICK:
                return sharingEvents.removeListener(SharingEventType.CLICK, listener);
            case PLAYBACK_RATE_CHANGED:
                return playerEventBus.removeListener(PlayerEventType.PLAYBACK_RATE_CHANGED, listener);
            case PIP_OPEN:
                return pipEvents.removeListener(PipEventType.OPEN, listener);
            case PIP_CLOSE:
                return pipEvents.removeListener(PipEventType.CLOSE, listener);
            case AD_CLICK:
                return adEventDispatcher.removeListener(AdEventType.AD_CLICK, listener);
            case AD_COMPLETE:
                return adEventDispatcher.removeListener(AdEventType.AD_COMPLETE, listener);
            case AD_ERROR:
                return adEventDispatcher.removeListener(AdEventType.AD_ERROR, listener);
            case AD_IMPRESSION:
                return adEventDispatcher.removeListener(AdEventType.AD_IMPRESSION, listener);
            case AD_META:
                return adEventDispatcher.removeListener(AdEventType.AD_META, listener);
            case AD_PAUSE:
                return adEventDispatcher.removeListener(AdEventType.AD_PAUSE, listener);
            case AD_PLAY:
                return adEventDispatcher.removeListener(AdEventType.AD_PLAY, listener);
            case AD_REQUEST:
                return adEventDispatcher.removeListener(AdEventType.AD_REQUEST, listener);
            case AD_SCHEDULE:
                return adEventDispatcher.removeListener(AdEventType.AD_SCHEDULE, listener);
            case AD_SKIPPED:
                return adEventDispatcher.removeListener(AdEventType.AD_SKIPPED, listener);
            case AD_STARTED:
                return adEventDispatcher.removeListener(AdEventType.AD_STARTED, listener);
            case AD_TIME:
                return adEventDispatcher.removeListener(AdEventType.AD_TIME, listener);
            case AD_WARNING:
                return adEventDispatcher.removeListener(AdEventType.AD_WARNING, listener);
            case AD_BREAK_START:
                return adEventDispatcher.removeListener(AdEventType.AD_BREAK_START, listener);
            case AD_BREAK_END:
                return adEventDispatcher.removeListener(AdEventType.AD_BREAK_END, listener);
            case AD_BREAK_IGNORED:
                return adEventDispatcher.removeListener(AdEventType.AD_BREAK_IGNORED, listener);
            case AD_COMPANIONS:
                return adEventDispatcher.removeListener(AdEventType.AD_COMPANIONS, listener);
            case AD_VIEWABLE_IMPRESSION:
                return adEventDispatcher.removeListener(AdEventType.AD_VIEWABLE_IMPRESSION, listener);
            case BEFORE_PLAY:
                return adEventDispatcher.removeListener(AdEventType.BEFORE_PLAY, listener);
            case BEFORE_COMPLETE:
                return adEventDispatcher.removeListener(AdEventType.BEFORE_COMPLETE, listener);
            // Types with no case are reported as not removed.
            default:
                return false;
        }
    }

    /**
     * Convenience method for removing multiple listeners
     *
     * @param eventListener listening for callbacks to the passed eventTypes.
     * @param eventTypes    list of event types to be mapped to the passed in listener.
     * @return true if all listeners were successfully unsubscribed, false otherwise.
     */
    @Override
    public boolean removeListeners(EventListener eventListener, EventType... eventTypes) {
        // Starts true so an empty eventTypes array reports success.
        boolean success = true;
        for (EventType eventType : eventTypes) {
            // removeListener is called before the && so every type is processed even after one
            // fails.
            success = removeListener(eventType, eventListener) && success;
        }
        return success;
    }

    @Override
    public void removeAllListeners(EventListener listener) {
        // Tries every EventType value, and the results are ignored, so types the listener was
        // never added to are simply skipped by the relays.
        for (EventType eventType : EventType.values()) {
            removeListener(eventType, listener);
        }
    }

    /**
     * Registers the given {@link Activity Activity} for picture-in-picture on the handler's thread.
     *
     * @param activity         The controlling Activity
     * @param supportActionBar Nullable. The support ActionBar of the activity, if any.
     * @return always true
     */
    @Override
    public boolean registerActivityForPip(Activity activity, ActionBar supportActionBar) {
        // The activity is set on the handler's thread while true is returned at once, so the
        // registration may not have taken effect when this returns.
        handler.post(() -> pipController.setActivity(activity, supportActionBar));
        return true;
    }

    @Override
    public boolean deregisterActivityForPip() {
        // Clearing is posted the same way, so a register followed by a deregister from one thread
        // runs in that order on the handler.
        handler.post(() -> pipController.setActivity(null, null));
        return true;
    }


    @Override
    public boolean enterPictureInPictureMode()
    {
        // Called directly rather than posted, so an activity registered just before may not be set
        // yet when this runs.
        return pipController.enterPip();
    }

    @Override
    public boolean exitPictureInPictureMode()
    {
        return pipController.exitPip();
    }

    @Override
    public boolean isInPictureInPictureMode()
    {
        // Asks the controller directly instead of reading the model, unlike most getters in this
        // class.
        return pipController.isInPipMode();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        // Only the boolean is forwarded; the new configuration is not used.
        pipController.setPipMode(isInPictureInPictureMode);
    }

    /**
     * Kept to satisfy the interface; calling it or closeSharingOverlay below does nothing.
     */
    @Deprecated
    @Override
    public void openSharingOverlay() {}

    @Deprecated
    @Override
    public void closeSharingOverlay() {}

    @Override
    public void setPipOnBackground(boolean isEnabled) {
        // Enables or disables automatic picture-in-picture through the controller; nothing is
        // stored in this class.
        pipController.setAutoPipEnabled(isEnabled);
    }

    @Override
    public void setPipAspectRatio(Rational newPipAspectRatio) {
        // The ratio is forwarded as given, with no validation here.
        pipController.setAspectRatio(newPipAspectRatio);
    }

    @Override
    public void setPipSourceRectHint(Rect rect) {
        // The rectangle is forwarded as given, with no validation here.
        pipController.setSourceRectHint(rect);
    }

    @Override
    public String getVersionCode() {
        // Joins a fixed prefix literal with PlayerVersion.version using a plus sign, so the result
        // always has the form prefix+version.
        return "4.6.1+" + PlayerVersion.version;
    }

}
