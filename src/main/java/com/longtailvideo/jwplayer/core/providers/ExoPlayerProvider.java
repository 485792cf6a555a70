/*
 * Plays one playlist item through a player obtained from PlayerManager, and reports its state,
 * seek range, errors, quality and volume to the PlayerJsBridge. init and setSource parse the item
 * JSON and prepare the resolved URL, start time and caption list. play or load then reset the
 * provider and call loadSource, which registers this provider with PlayerManager and asks it to
 * load. PlayerManager hands back a PlayerWrapper through attachPlayer, where the listeners and a
 * fresh TrackManager are set up. Player callbacks update the live, seekable and dvrStartPosition
 * fields that getPosition, getDuration, seek and toAbsolutePosition read, while the sourceLoading
 * flag holds back buffering and seek-range events until the first play().
 */
package com.longtailvideo.jwplayer.core.providers;

import android.os.Handler;
import android.util.Log;

import androidx.lifecycle.Lifecycle;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.HlsTrackMetadataEntry;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.video.VideoSize;
import com.jwplayer.api.serialization.playlist.PlaylistItemSerializer;
import com.jwplayer.controls.seek.models.SeekRange;
import com.jwplayer.events.internal.types.SeekRangeEvent;
import com.jwplayer.media.playback.AdPlayerRegistry;
import com.jwplayer.media.sources.SourceListener;
import com.jwplayer.source.resolver.SourceUrlResolver;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.errors.ExceptionKey;
import com.jwplayer.pub.api.events.VisualQualityEvent;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.captions.CaptionType;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.core.PlayerJsBridge;
import com.longtailvideo.jwplayer.core.PlayerLayer;
import com.longtailvideo.jwplayer.core.ProgressUpdater;
import com.longtailvideo.jwplayer.core.ProviderState;
import com.longtailvideo.jwplayer.core.bridge.CaptionsJsBridge;
import com.longtailvideo.jwplayer.core.events.ControlsEventRelay;
import com.longtailvideo.jwplayer.core.events.MetadataEventRelay;
import com.longtailvideo.jwplayer.core.events.handlers.PlaybackEventHandler;
import com.longtailvideo.jwplayer.core.events.types.ControlsEventType;
import com.longtailvideo.jwplayer.core.internal.handlers.StateHandler;
import com.longtailvideo.jwplayer.core.internal.storage.ErrorStore;
import com.longtailvideo.jwplayer.exo.analytics.ExoAnalyticsListener;
import com.longtailvideo.jwplayer.exo.analytics.LiveSeekHandler;
import com.longtailvideo.jwplayer.exoanalytics.EmsgEventListener;
import com.longtailvideo.jwplayer.listeners.MediaEventListener;
import com.longtailvideo.jwplayer.listeners.ParametersListener;
import com.longtailvideo.jwplayer.listeners.PlaybackListener;
import com.longtailvideo.jwplayer.listeners.PlayerAttachListener;
import com.longtailvideo.jwplayer.listeners.TextListener;
import com.longtailvideo.jwplayer.listeners.TrackListener;
import com.longtailvideo.jwplayer.listeners.VideoListener;
import com.longtailvideo.jwplayer.player.HlsPlayerWrapper;
import com.longtailvideo.jwplayer.player.PlayerManager;
import com.longtailvideo.jwplayer.player.PlayerWrapper;
import com.longtailvideo.jwplayer.player.TrackManager;
import com.longtailvideo.jwplayer.player.captions.CaptionsManager;
import com.longtailvideo.jwplayer.player.errors.ErrorInfo;
import com.longtailvideo.jwplayer.player.errors.ErrorMapper;
import com.longtailvideo.jwplayer.utils.CaptionsUtils;
import com.longtailvideo.jwplayer.utils.resources.ResourceProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance acts as provider and as the listener for several player callback types;
 * attachPlayer registers it on each new PlayerWrapper and reset removes it again.
 */
public class ExoPlayerProvider extends AbstractMediaProvider implements SourceListener,
        JWPlayer.PlayerInitializationListener, VideoListener, PlaybackListener, PlayerAttachListener,
        TextListener, ParametersListener {
    // options
    private final PlayerLayer playerLayer;
    private final ResourceProvider resources;
    private final Handler handler;
    /**
     * Owns the underlying player: this provider attaches and detaches itself, activates it in
     * play() and asks it to load and release.
     */
    private final PlayerManager playerController;
    private final StateHandler stateHandler;
    /**
     * Told when a load starts, when playback reaches READY with playWhenReady, and when a
     * non-recoverable error occurs.
     */
    private final ProviderListener listener;
    private final PlaylistItemSerializer playlistItemSerializer;
    private final PlaybackEventHandler errorReporter;
    private CaptionsJsBridge captionsJsBridge;
    private final LiveSeekHandler liveSeekHandler;
    private EmsgEventListener emsgEventListener;
    private ExoAnalyticsListener analyticsListener;
    private MetadataEventRelay metadataRelay;
    private ControlsEventRelay eventDispatcher;
    private AdPlayerRegistry adPlayerRegistry;
    /**
     * Its pending update runnable is removed whenever playback pauses, ends or the provider is
     * reset, so progress ticks stop with the player.
     */
    private final com.longtailvideo.jwplayer.core.ProgressUpdater progressUpdater;

    // fields
    public PlayerWrapper player;
    /**
     * -1 means no subtitles track requested; a choice made before a TrackManager exists is kept
     * here so attachPlayer can apply it, and reset clears it.
     */
    private int subtitlesTrackIndex = -1;
    private TrackManager trackManager;
    private PlaylistItem playlistItem;
    private MetadataHandler playerListener;
    /**
     * Makes onFirstFrame fire once per load; load() clears it.
     */
    private boolean firstFrameSent;
    private ExoPlayerProviderLifecycleObserver lifecycleObserver;
    /**
     * -1 means no start position; otherwise playFrom in milliseconds, e.g. 12.5 seconds becomes
     * 12500.
     */
    private long startTimeMs = -1;
    private int playlistIndex = 0;
    /**
     * Set from the autostart flag in setSource and cleared by the first play(); while true,
     * BUFFERING state and seek-range events are withheld and load() skips onLoad. Accessed only
     * through the synchronized accessors below.
     */
    private boolean sourceLoading;
    public JWPlayer jwPlayer;
    public boolean active = true;

    /**
     * Passed to PlayerManager.load and updated from the player's playback-parameter callback.
     */
    private float playbackSpeed = 1.0f;
    /**
     * Built in onTimelineChanged, cleared by reset; play() re-sends it so events held back during
     * preloading still arrive.
     */
    private SeekRange seekRange;
    /**
     * Only caption tracks of kind CAPTIONS with resolved file URLs, handed to PlayerManager.load.
     */
    private List<Caption> captions;
    /**
     * Set by seek() and cleared by sendPosition, which reports onSeeked when the player next
     * reaches READY or ENDED.
     */
    private boolean seeking;

    @Override
    public void onPlayerInitialized(JWPlayer player) {
        // setSource dereferences jwPlayer, so this callback has to run before any setSource call.
        this.jwPlayer = player;
    }

    @Override
    public final void onDeactivated() {
        // Only PlayerManager is deactivated; the provider keeps its player and fields, and play()
        // activates the manager again.
        this.playerController.deactivate();
    }

    /**
     * Callbacks this provider raises toward its owner: load start, playback start and errors.
     */
    public interface ProviderListener {
        void onLoad();

        void onPlaying();

        void onError(Exception e);
    }

    /**
     * True when the item JSON carries an "adType" key; it stops onTimelineChanged from dispatching
     * SEEK_RANGE, though play() still sends it.
     */
    private boolean hasAdType;

    public ExoPlayerProvider(ResourceProvider resources, Lifecycle lifecycle, Handler handler,
                             PlayerManager playerController, PlayerLayer playerLayer, StateHandler stateHandler,
                             ProviderListener listener, ExoAnalyticsListener analyticsListener, MetadataEventRelay metadataRelay, PlaybackEventHandler errorReporter,
                             PlaylistItemSerializer playlistItemSerializer, EmsgEventListener emsgEventListener, Boolean seekToLiveEdge, CaptionsJsBridge captionsJsBridge,
                             com.longtailvideo.jwplayer.core.ProgressUpdater progressUpdater, PlayerJsBridge playerContext, SourceUrlResolver urlResolver,
                             AdPlayerRegistry adPlayerRegistry, ControlsEventRelay eventDispatcher, LiveSeekHandler liveSeekHandler) {
        super(playerContext, urlResolver);
        this.playerLayer = playerLayer;
        this.resources = resources;
        this.handler = handler;
        this.playerController = playerController;
        this.stateHandler = stateHandler;
        this.listener = listener;
        this.analyticsListener = analyticsListener;
        this.metadataRelay = metadataRelay;
        this.errorReporter = errorReporter;
        this.playlistItemSerializer = playlistItemSerializer;
        this.captionsJsBridge = captionsJsBridge;
        this.emsgEventListener = emsgEventListener;
        this.eventDispatcher = eventDispatcher;
        this.liveSeekHandler = liveSeekHandler;

        // Use the passed seekToLiveEdge flag or use default value (true)
        if (seekToLiveEdge == null) {
            this.seekToLiveEdge = true;
        } else {
            this.seekToLiveEdge = seekToLiveEdge;
        }

        this.progressUpdater = progressUpdater;
        // Posted to the handler, so lifecycleObserver stays null until the handler runs the task
        // after construction.
        this.handler.post(() -> this.lifecycleObserver = new ExoPlayerProviderLifecycleObserver(lifecycle, this));
        // The updater keeps a reference back to this provider; constructing another provider with
        // the same updater replaces it.
        progressUpdater.provider = this;
        this.adPlayerRegistry = adPlayerRegistry;
    }

    // Set the playlist item the provider is working with
    @Override
    public void init(String itemJson, String providerId, int index) {
        // Cleared first so a parse failure leaves null rather than the previous item; hasAdType
        // keeps its old value if parsing throws before it is read.
        this.playlistItem = null;

        try {
            JSONObject jsonObject = new JSONObject(itemJson);
            this.playlistItem = playlistItemSerializer.parseJson(jsonObject);
            hasAdType = jsonObject.has("adType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The id and index are stored even when the JSON could not be parsed.
        this.providerId = providerId;
        this.playlistIndex = index;

    }

    // Set the media source and playlist item for this provider, preparing it for playback
    @Override
    public void setSource(String file, String type, String itemJson, float playFrom,
                          boolean isAutoStart, float playbackRate) {
        super.setSource(file, type, itemJson, playFrom, isAutoStart, playbackRate);

        // Without a config the current playlist index counts as 0
        boolean isAlreadyPlaying = this.playlistIndex == 0;
        // With a config the item counts as current only when its index matches, e.g. index 2
        // against config playlist index 2 gives true, index 3 gives false.
        if (this.jwPlayer.getConfig() != null) {
            isAlreadyPlaying =
                    this.playlistIndex == this.jwPlayer.getConfig().getPlaylistIndex();
        }

        // Live-seek autostart is enabled only for the current item with autostart, so items
        // prepared ahead of time do not start on their own.
        liveSeekHandler.autoStart = isAutoStart && isAlreadyPlaying;
        setSourceUrl(this.sourceUrlResolver.resolve(file));
        this.playbackSpeed = playbackRate;
        // The -1 sentinel is kept as is; otherwise seconds are scaled, e.g. 3.25 becomes 3250 ms.
        startTimeMs = playFrom != -1 ? (int) (playFrom * 1000) : -1;
        // The item parsed in init is replaced by the one parsed from this call's JSON; on failure
        // it stays null.
        this.playlistItem = null;


        try {
            this.playlistItem = playlistItemSerializer.parseJson(itemJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If parsing failed, captions keeps whatever list a previous call built.
        if (this.playlistItem != null) {
            List<Caption> captionList = new ArrayList<>();
            for (Caption track : this.playlistItem.getTracks()) {
                if (track.getKind() == CaptionType.CAPTIONS) {
                    captionList.add(new Caption.Builder(track).file(this.sourceUrlResolver.resolve(track.getFile())).build());
                }
            }
            this.captions = captionList;
        }

        // An autostarting source is marked as preloading until play() is called.
        setSourceLoading(isAutoStart);
    }


    /**
     * Requires playlistItem to be non-null, since its HTTP headers are read. The provider is
     * attached to the manager before load, so it is registered ahead of the player the load
     * creates; the preload flag is passed along as the last argument.
     */
    private void loadSource(boolean isAutoStart) {
        String url = getSourceUrl();
        int mediaType = getMediaType();
        long startTime = this.startTimeMs;
        // Set the state of the playback to loading
        this.playerContext.setState(getProviderId(), ProviderState.LOADING);
        this.playerController.attachProvider(this);
        this.playerController.load(url, isAutoStart, startTime, true, mediaType,
                this.playlistItem.getHttpHeaders(), this.playbackSpeed, this.captions, isSourceLoading());
    }

    // Reset the player back to its initial values
    private void reset(boolean cleanPlayer) {
        this.seekable = false;
        this.live = false;
        this.positionAtLoad = 0;
        // Sentinel that onTimelineChanged checks before it sets a DVR start position.
        this.dvrStartPosition = -25000L;
        this.seekRange = null;
        this.progressUpdater.handler.removeCallbacks(this.progressUpdater.updateRunnable);
        this.playerController.release(cleanPlayer);
        this.playerController.detachProvider(this);
        if (this.player != null) {
            this.player.getListeners().removeListener((TextListener) this);
            this.player.getListeners().removeListener((PlaybackListener) this);
            this.player.getListeners().removeListener((VideoListener) this);
            this.player.getListeners().removeListener(this.playerListener);
            this.player.getListeners().removeListener((ParametersListener) this);
            this.player.getListeners().addListener((MediaEventListener) null);
            this.player = null;
        }
        // A subtitles choice made before this reset is dropped, so the next attachPlayer applies
        // none.
        this.subtitlesTrackIndex = -1;
    }

    @Override
    public final void attachPlayer(PlayerWrapper playerWrapper) {
        // A new player has been created, so attach a new event listener to it
        this.player = playerWrapper;
        // The analytics listener is added for every wrapper type below, but only HLS wrappers get
        // it reset and pointed at the new player.
        if (playerWrapper instanceof HlsPlayerWrapper) {
            ExoAnalyticsListener analyticsListener = this.analyticsListener;
            HlsPlayerWrapper hlsPlayer = (HlsPlayerWrapper) playerWrapper;
            analyticsListener.reset();
            analyticsListener.hlsPlayer = hlsPlayer;
        }
        this.playerListener = new MetadataHandler(this.player, this.playerContext,
                this.metadataRelay, emsgEventListener, getProviderId(), this.jwPlayer, liveSeekHandler);
        this.player.getListeners().addListener((PlaybackListener) this);
        this.player.getListeners().addListener((ParametersListener) this);
        this.player.getListeners().addListener(analyticsListener);
        this.player.getListeners().addListener((VideoListener) this);
        this.player.getListeners().addListener((MediaEventListener) playerListener);
        this.player.getListeners().addListener((TrackListener) playerListener);
        this.player.getListeners().addListener((TextListener) this);

        CaptionsManager captionsManager = new CaptionsManager(this.resources, this.player, captionsJsBridge);
        this.trackManager = new TrackManager(this.player, this.playerContext, getProviderId(), captionsManager,
                this.resources);
        // The state handler shares the same TrackManager, so both see the tracks of the current
        // player.
        if (this.stateHandler != null) {
            this.stateHandler.trackManager = this.trackManager;
        }
        // Apply a subtitles track that was chosen before the player was attached
        if (this.subtitlesTrackIndex != -1) {
            this.trackManager.selectTrack(2, this.subtitlesTrackIndex);
        }

        // Apply the current mute state
        mute(playerLayer.isMuted);
        // Let the player context know the provider has been attached
        this.playerContext.onProviderAttached(getProviderId());
    }

    /**
     * Both accessors lock on the provider, the same monitor used by getPosition, getDuration and
     * the playback-parameter callback.
     */
    private synchronized boolean isSourceLoading() {
        return this.sourceLoading;
    }

    private synchronized void setSourceLoading(boolean sourceLoading) {
        this.sourceLoading = sourceLoading;
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        boolean paused = !playWhenReady;
        int prevState = this.player == null ? Player.STATE_IDLE : this.player.getPlaybackState();
        // Handles the update of the progress of the player
        if (paused) {
            this.progressUpdater.handler.removeCallbacks(this.progressUpdater.updateRunnable);
        }
        if (this.player != null && this.player.isPlaying()) {
            if (prevState == Player.STATE_READY) {
                this.progressUpdater.start();
            }
        }
        // Playback is ready to begin and is active (if should play when ready)
        if (playbackState == Player.STATE_READY) {
            this.sendPosition();
            // PAUSED is reported on READY only when the layer already shows PAUSED or BUFFERING
            // and playback is not requested.
            boolean isPaused = playerLayer.playerState == PlayerState.PAUSED || playerLayer.playerState == PlayerState.BUFFERING;
            if (isPaused && !playWhenReady) {
                this.playerContext.setState(getProviderId(), ProviderState.PAUSED);
            }
            if (!this.firstFrameSent) {
                this.firstFrameSent = true;
                this.playerContext.onFirstFrame(getProviderId());
            }
            if (playWhenReady) {
                this.liveSeekHandler.onPlaying();
                this.listener.onPlaying();
                TrackManager trackManager = this.trackManager;
                trackManager.player = player;
                // Track setup runs once per TrackManager, and a new one is built on each
                // attachPlayer; it also needs at least one video or audio format, otherwise it is
                // tried again on a later READY.
                if (!trackManager.initialized) {
                    // Track types: 0 = video, 1 = audio, 2 = text
                    List<Format> videoTracks = trackManager.player.getFormats(0);
                    List<Format> audioTracks = trackManager.player.getFormats(1);
                    List<Format> captionTracks = trackManager.player.getFormats(2);
                    if (videoTracks.size() > 0 || audioTracks.size() > 0) {
                        trackManager.setVideoTracks(videoTracks);
                        // Audio tracks are registered here only when there are no video tracks.
                        if (videoTracks.size() == 0) {
                            trackManager.setAudioTracks(audioTracks);
                        }
                        CaptionsManager captionsManager = trackManager.captionsManager;
                        captionsManager.player.disableCaptions();
                        captionsManager.setTextTracks(captionTracks);
                        // The captions list is sent only when it holds more than one entry; the
                        // selected text track is applied either way and captions are re-enabled
                        // unless it is -1.
                        if (captionsManager.captions.size() > 1) {
                            captionsManager.captionsListener.sendCaptionsList(captionsManager.captions, captionsManager.currentIndex);
                        }
                        captionsManager.player.selectTrack(2, captionsManager.selectedTrack);
                        if (captionsManager.selectedTrack != -1) {
                            captionsManager.player.enableCaptions();
                        }

                        trackManager.initialized = true;
                    }
                }
                this.playerContext.setState(getProviderId(), ProviderState.PLAYING);
            }
            // set the buffering state
            this.buffering = playWhenReady || this.buffering;
        } else if (playbackState == Player.STATE_BUFFERING && buffering && !isSourceLoading()) {
            this.playerContext.setState(getProviderId(), ProviderState.BUFFERING);
        } else if (playbackState == Player.STATE_ENDED) {
            sendPosition();
            this.playerContext.setState(getProviderId(), ProviderState.COMPLETE);
            this.liveSeekHandler.onComplete();
            this.progressUpdater.handler.removeCallbacks(progressUpdater.updateRunnable);
        }
    }

    /**
     * The seeked position is sent in seconds, e.g. 4500 ms gives 4.5; for seekable streams
     * getPosition returns dvrStartPosition.
     */
    private void sendPosition() {
        if (this.seeking) {
            this.seeking = false;
            double positionSeconds = this.getPosition() / 1000.0;
            this.playerContext.onSeeked(getProviderId(), positionSeconds);
        }
    }

    @Override
    public final void onError(Exception e) {
        if (e != null) {
            e.printStackTrace();
        }

        boolean behindLiveWindow = false;

        if (e instanceof ExoPlaybackException) {
            ExoPlaybackException playbackException = (ExoPlaybackException) e;
            if (playbackException.type == ExoPlaybackException.TYPE_SOURCE) {
                Throwable thisError = playbackException.getSourceException();

                // Walk down the cause chain to the root error
                while (thisError != null) {
                    if (thisError instanceof BehindLiveWindowException) {
                        behindLiveWindow = true;
                        break;
                    }
                    thisError = thisError.getCause();
                }
            }
        }

        // The recovery path releases the player, resets with a clean release and loads again with
        // autostart, without reporting an error.
        if (behindLiveWindow) {
            // Try to reload
            player.release();
            this.reset(true);
            this.loadSource(true);
        } else {
            ErrorInfo errorInfo = ErrorMapper.map(e);
            int errorCode = errorInfo.code;
            ExceptionKey type = errorInfo.key;
            PlayerJsBridge playerContext = this.playerContext;
            String providerId = getProviderId();
            // Store the error
            ErrorStore errorStore = errorReporter.errorStore;
            int errorIndex;
            // A null error is not stored and is reported with index -1.
            if (e == null) {
                errorIndex = -1;
            } else {
                // The index is used and then advanced, e.g. with nextIndex 3 the error is stored
                // under 3, sent with index 3, and nextIndex becomes 4.
                errorStore.errors.put(errorStore.nextIndex, e);
                errorIndex = errorStore.nextIndex++;
            }
            // Send the event with the error details and the index of this error for further info
            playerContext.onError(providerId, type, errorCode, errorIndex);
            this.listener.onError(e);
        }
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        if (this.player instanceof HlsPlayerWrapper) {
            HlsPlayerWrapper player = (HlsPlayerWrapper) this.player;
            int currentQualityIndex = player.qualityIndex;
            List<Format> variants = player.getFormats(0);
            Format currentFormat = player.exoPlayer.getVideoFormat();
            TrackManager mgr = this.trackManager;
            // First get the current audio group
            String currentAudioGroup = null;

            if (currentFormat.metadata != null && currentFormat.metadata.length() > 0) {
                for (int i = 0; i < currentFormat.metadata.length(); i++) {
                    if (currentFormat.metadata.get(i) instanceof HlsTrackMetadataEntry) {
                        // Find the audio group
                        HlsTrackMetadataEntry metadata = (HlsTrackMetadataEntry) currentFormat.metadata.get(i);
                        for (HlsTrackMetadataEntry.VariantInfo variantInfo : metadata.variantInfos) {
                            if (variantInfo.audioGroupId != null) {
                                currentAudioGroup = variantInfo.audioGroupId;
                                break;
                            }
                        }

                        // found the info we wanted, break out
                        if (currentAudioGroup != null) {
                            break;
                        }
                    }
                }
            }
            // Update list of available audio tracks
            List<Format> allAudioTracks = mgr.player.getFormats(1);
            List<Format> newAudioTracks = new ArrayList<>();

            // Don't look for an audio group if we don't have one to look for
            if (currentAudioGroup == null && allAudioTracks.size() > 0) {
                mgr.setAudioTracks(allAudioTracks);
            } else {
                for (Format tr : allAudioTracks) {
                    if (tr.metadata != null && tr.metadata.length() > 0) {
                        for (int i = 0; i < tr.metadata.length(); i++) {
                            Metadata.Entry trMetaData = tr.metadata.get(i);
                            if (trMetaData instanceof HlsTrackMetadataEntry) {
                                HlsTrackMetadataEntry hlsMetaData = (HlsTrackMetadataEntry) trMetaData;
                                if (hlsMetaData.groupId != null && hlsMetaData.groupId.equals(currentAudioGroup)) {
                                    newAudioTracks.add(tr);
                                }
                            }
                        }
                    }
                }
                mgr.setAudioTracks(newAudioTracks);
            }

            for (int i = 0; i < variants.size(); i++) {
                Format variantFormat = variants.get(i);

                // Only report a change when the matching variant is not the current one
                boolean qualityChanged = currentQualityIndex != i;
                // A non-positive average bitrate falls back to the peak one, e.g. average -1 and
                // peak 800000 gives 800000, and the current format is compared the same way.
                int variantBitrate = variantFormat.averageBitrate > 0 ? variantFormat.averageBitrate :
                        variantFormat.peakBitrate;
                // A variant matches on width, height and bitrate; the first match updates
                // qualityIndex and ends the loop, so at most one event is sent per call.
                if (variantFormat.height == currentFormat.height && variantFormat.width == currentFormat.width
                        && variantBitrate == (currentFormat.averageBitrate > 0 ? currentFormat.averageBitrate
                        : currentFormat.peakBitrate) && qualityChanged) {
                    player.qualityIndex = i;
                    QualityLevel level = mgr.toQualityLevel(currentFormat);
                    if (level != null) {
                        mgr.playerContext.onVisualQuality(mgr.providerId, true, level, VisualQualityEvent.Reason.AUTO.name());
                    }
                    break;
                }
            }
        }
    }

    @Override
    public final void onRenderedFirstFrame() {

    }

    //
    //
    // Media Control Events
    //
    //

    /**
     * Called when the timeline is changed. Updates the seek range and the live/DVR state.
     *
     * @param timeline The latest timeline. May be empty.
     * @param manifest The latest manifest. May be null.
     */
    @Override
    public final void onTimelineChanged(Timeline timeline, Object manifest) {
        if (!timeline.isEmpty()) {
            Timeline.Window window = new Timeline.Window();
            timeline.getWindow(0, window);
            this.positionAtLoad = window.getDefaultPositionMs();
            this.seekRange = new SeekRange((window.isLive ? window.getDefaultPositionMs() : window.getDurationMs()) / 1000, window.getDefaultPositionMs() / 1000);
            if (!isSourceLoading()) {
                this.playerContext.onSeekRange(getProviderId(), seekRange.end, seekRange.defaultPosition);
            }

            boolean isDynamic;
            // HLS counts as live when the media playlist lacks an end tag, DASH uses its dynamic
            // flag, and any other manifest, including null, counts as not live.
            if (manifest instanceof HlsManifest) {
                isDynamic = !((HlsManifest) manifest).mediaPlaylist.hasEndTag;
            } else if (manifest instanceof DashManifest) {
                isDynamic = ((DashManifest) manifest).dynamic;
            } else {
                isDynamic = false;
            }
            this.live = isDynamic;
            // Live streams longer than two minutes are treated as seekable (DVR)
            this.seekable = isDynamic && this.positionAtLoad > 120000L;

            // Only set the dvrStartPosition if it is the default
            if (seekable && this.dvrStartPosition == -25000L) {
                // seekRange.defaultPosition is in seconds, so it is scaled back to milliseconds to
                // match the unit the rest of the DVR logic uses.
                dvrStartPosition = seekRange.defaultPosition * 1000;
            }

            if (!hasAdType && !isSourceLoading()) {
                this.eventDispatcher.dispatch(ControlsEventType.SEEK_RANGE, new SeekRangeEvent(jwPlayer, seekRange));
            }
        }
    }

    @Override
    public void play() {
        adPlayerRegistry.register(this);

        this.playerController.activate();
        if (this.isSourceLoading()) {
            this.listener.onLoad();
            this.setSourceLoading(false);
        }
        if (this.seekRange != null) {
            this.playerContext.onSeekRange(this.getProviderId(), this.seekRange.end, this.seekRange.defaultPosition);
            this.eventDispatcher.dispatch(ControlsEventType.SEEK_RANGE, new SeekRangeEvent(this.jwPlayer, this.seekRange));
        }
        // Make sure the player is initialized
        if (this.player != null) {
            this.playerController.onPlay();
            this.player.setPlayWhenReady(true);
        } else {
            // Initialize the player
            this.playerController.onPlay();
            // A player is missing here, so the provider resets with a non-clean release before
            // loading.
            this.reset(false);
            this.loadSource(true);
        }
    }

    @Override
    public void pause() {
        if (this.player != null) {
            this.player.setPlayWhenReady(false);
            this.playerContext.setState(getProviderId(), ProviderState.PAUSED);
        }
    }

    @Override
    public void load() {
        this.playerContext.setState(getProviderId(), ProviderState.LOADING);
        if (!isSourceLoading()) {
            this.listener.onLoad();
            adPlayerRegistry.register(this);
        }
        this.firstFrameSent = false;
        this.seeking = false;
        this.reset(true);
        this.loadSource(false);
    }

    @Override
    public void stop() {
        this.reset(true);
    }

    @Override
    public void seek(float pos) {
        this.seeking = true;

        // Check for negative or live values
        long absolutePos = toAbsolutePosition(pos);
        // The DVR start in milliseconds goes through the same conversion, e.g. 150000 becomes 150
        // seconds and back to 150000 ms, so the two values compare like for like.
        long absStartPos = toAbsolutePosition(dvrStartPosition / 1000L);

        if (this.player != null && absolutePos < Long.MAX_VALUE) {
            // If this item is seekable AND seek-to-live is enabled
            boolean isSeekToLiveEdge = (this.seekable && absolutePos == absStartPos && this.seekToLiveEdge);
            if (isSeekToLiveEdge) {
                dvrStartPosition = this.positionAtLoad;
                this.playerContext.onSeek(getProviderId());
                this.player.seekToDefaultPosition();
            } else {
                this.playerContext.onSeek(getProviderId());
                // A negative target, e.g. a relative seek larger than the window, goes to the
                // start before it reaches the player.
                absolutePos = Math.max(0L, absolutePos);
                this.player.seekTo(absolutePos);
                this.dvrStartPosition = absolutePos;
            }
        }
    }

    @Override
    public void setPlaybackRate(float rate) {
        if (this.player != null) {
            this.player.setPlaybackRate(rate);
        }
    }

    //
    //
    // Other Player Events
    //
    //

    /**
     * Called when the current playback parameters change. A null value resets the playback rate to 1.
     *
     * @param parameters The playback parameters.
     */
    @Override
    public final synchronized void onPlaybackParametersChanged(PlaybackParameters parameters) {
        if (parameters == null) {
            setPlaybackRate(1.0f);
            return;
        }
        this.playbackSpeed = parameters.speed;
        this.playerContext.onPlaybackRateChanged(getProviderId(), this.playbackSpeed);
    }

    @Override
    public void setCurrentQuality(int quality) {
        // Requires a TrackManager from attachPlayer; track type 0 selects the video quality and
        // type 1 the audio track.
        this.trackManager.selectTrack(0, quality);
    }

    @Override
    public void setCurrentAudioTrack(int track) {
        this.trackManager.selectTrack(1, track);
    }

    /**
     * volume is the level restored on unmute and reported by volume(); muted mirrors the last
     * mute() call that reached a player.
     */
    private boolean muted = false;
    private float volume = 1.0f;

    @Override
    public void mute(boolean mute) {
        if (this.player == null) {
            return;
        }
        if (mute) {
            // The current volume is saved before muting (not again while muted, when the player
            // is silent), so unmuting restores it; volume() only stores the new level while muted.
            if (!muted) {
                volume = player.getVolume();
            }
            player.setVolume(0.0f);
        } else {
            player.setVolume(volume);
        }
        // E.g. with volume 0.8, mute(true) stores 0.8 and sets 0, a second mute(true) keeps 0.8,
        // and mute(false) restores 0.8.
        muted = mute;
    }

    @Override
    public void volume(float volume) {
        if (this.player == null) {
            return;
        }
        this.volume = volume;
        if (!muted) {
            this.player.setVolume(volume);
        }
        this.playerContext.onVolumeChanged(getProviderId(), volume);
    }

    @Override
    public boolean isAudioFile() {
        if (this.player != null) {
            List<Format> audioTracks = this.player.getFormats(1);
            List<Format> videoTracks = this.player.getFormats(0);
            List<Format> trackList = this.player.getFormats(2);

            return !audioTracks.isEmpty() && videoTracks.isEmpty() && trackList.isEmpty();
        }
        return false;
    }

    public final boolean hasAudioOnlyTracks() {
        if (this.player == null) {
            return false;
        }
        List<Format> audioTracks = this.player.getFormats(1);
        List<Format> videoTracks = this.player.getFormats(0);
        return !audioTracks.isEmpty() && videoTracks.isEmpty();
    }

    @Override
    public void setSubtitlesTrack(int track) {
        if (this.trackManager != null) {
            this.trackManager.selectTrack(2, track);
        }
        this.subtitlesTrackIndex = track;
    }

    @Override
    public final void setLocale(Locale locale) {
        if (this.trackManager != null) {
            CaptionsManager captionsManager = this.trackManager.captionsManager;
            String localeName = locale.getDisplayName();
            boolean captionsFound = false;
            for (int i = 0; i < captionsManager.captions.size(); i++) {
                if (localeName.contains(captionsManager.captions.get(i).getLabel())) {
                    captionsManager.selectCaption(i);
                    captionsFound = true;
                    break;
                }
            }
            if (!captionsFound) {
                Log.w("JWPlayer", "Caption specified: " + locale + " (" + localeName + ") is not listed in the " +
                        "current captions track");
            }
        }
    }

    // Determines if and when the player will seek to live
    private boolean seekToLiveEdge;
    /**
     * live and seekable are set by onTimelineChanged from the manifest and the window's default
     * position.
     */
    public boolean live;
    public boolean seekable;
    /**
     * Milliseconds. -25000 marks it as not yet set; for seekable streams it is the position
     * getPosition reports, the last seek target or the live edge.
     */
    public long dvrStartPosition = -25000L;
    private long positionAtLoad;
    /**
     * Starts true and is only ever set to true again in onPlayerStateChanged.
     */
    boolean buffering = true;

    @Override
    public final synchronized long getPosition() {
        if (this.player != null) {
            if (this.seekable) {
                return dvrStartPosition;
            } else {
                return this.player.getCurrentPosition();
            }
        }
        return 0;
    }

    @Override
    public final synchronized long getDuration() {
        if (this.player != null) {
            if (live && !seekable) {
                return -1000L;
            } else if (seekable) {
                return -this.player.getDuration();
            }
            return this.player.getDuration();
        }
        return 0;
    }

    @Override
    public final synchronized long getCurrentPosition() {
        // Returns the TRUE position in the stream (not the created & offset position)
        if (this.player != null) {
            return this.player.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public int getBufferPercentage() {
        if (this.player != null) {
            return this.player.getBufferedPercentage();
        } else {
            return 0;
        }
    }

    @Override
    public void destroy() {
        this.reset(true);
        this.progressUpdater.handler.removeCallbacks(progressUpdater.updateRunnable);

    }

    @Override
    public final PlayerManager getPlayer() {
        return playerController;
    }

    /**
     * Converts a relative time position to an absolute position in milliseconds.
     * <p>
     * Negative values count back from the end (or from the DVR window for seekable streams).
     *
     * @param time time in seconds
     * @return corrected absolute position in milliseconds
     */
    private long toAbsolutePosition(float time) {
        long timeMs = (long) (time * 1e3f);
        long duration = this.getDuration();

        if (this.seekable) {
            if (timeMs < 0) {
                // account for streams that are seekable but that began at different starting points
                return Math.abs(duration) + timeMs;
            } else {
                return timeMs;
            }
        } else {
            if (timeMs < 0) {
                return duration + timeMs;
            } else {
                return Math.min(timeMs, duration);
            }
        }
    }

    @Override
    public final void onCues(List<Cue> cues) {
        CaptionsUtils.captionsMonitor(cues);

    }
}
