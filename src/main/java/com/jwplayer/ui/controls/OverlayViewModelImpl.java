/*
 * Feeds the overlay with the current playlist item's title, description and image URL, and decides
 * when the overlay layer shows. It shows on ready and on playlist completion, and hides on a setup
 * error. On before-play it shows only for audio files; on play and buffer it shows for audio files
 * or while castActive is set. Fullscreen hides the title and description within the limits of the
 * config flags. attach resets the values and registers for nine event types, detach removes the
 * same nine, and release nulls the relays and the controller.
 */
package com.jwplayer.ui.controls;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.BeforePlayEvent;
import com.jwplayer.pub.api.events.BufferEvent;
import com.jwplayer.pub.api.events.CastEvent;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaylistCompleteEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.ReadyEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.CastingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.ui.viewmodels.OverlayViewModel;
import com.longtailvideo.jwplayer.core.PlaybackController;
import com.longtailvideo.jwplayer.core.events.relays.AdvertisingEventRelay;
import com.longtailvideo.jwplayer.core.events.CastEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.ResizeEventRelay;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.GeneralEventRelay;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.CastEventType;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;
import com.longtailvideo.jwplayer.core.providers.MediaProvider;

/**
 * Adapts OverlayView to events from subcomponents
 */
public final class OverlayViewModelImpl extends BaseViewModel implements AdvertisingEvents.OnBeforePlayListener, CastingEvents.OnCastListener, VideoPlayerEvents.OnBufferListener, VideoPlayerEvents.OnFullscreenListener, VideoPlayerEvents.OnPlayListener, VideoPlayerEvents.OnPlaylistCompleteListener, VideoPlayerEvents.OnPlaylistItemListener, VideoPlayerEvents.OnReadyListener, VideoPlayerEvents.OnSetupErrorListener, OverlayViewModel
{
    /**
     * Event relays kept so that detach can remove exactly the listeners that attach added.
     */
    private PlaybackEventRelay playEvents;
    private PlaylistEventRelay playlistEvents;
    private AdvertisingEventRelay beforePlayEvents;
    private GeneralEventRelay readyEvents;
    private ResizeEventRelay fullscreenEvents;
    private CastEventRelay castEvents;
    /**
     * Used only to reach the current media provider and ask whether it plays an audio file.
     */
    private PlaybackController player;

    /**
     * These LiveData objects are created on construction, so the getters are non-null even before
     * attach.
     */
    private MutableLiveData<String> titleLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> titleVisibleData = new MutableLiveData<Boolean>();
    private MutableLiveData<String> descriptionLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> descriptionVisibleData = new MutableLiveData<Boolean>();
    private MutableLiveData<String> imageUrlLiveData = new MutableLiveData<>();
    /**
     * Set by onCast and read by onPlay and onBuffer to keep the overlay up while casting.
     */
    private boolean castActive = false;
    /**
     * Config flags read in attach. onFullscreen combines them with the fullscreen state.
     */
    private boolean displayTitle;
    private boolean displayDescription;

    public OverlayViewModelImpl(PlaybackController player,
                                PlaybackEventRelay playEvents,
                                PlaylistEventRelay playlistEvents,
                                GeneralEventRelay readyEvents,
                                PlaybackEventRelay eventDispatcher,
                                AdvertisingEventRelay beforePlayEvents,
                                ResizeEventRelay fullscreenEvents,
                                CastEventRelay castEvents)
    {
        super(eventDispatcher);

        this.playEvents = playEvents;
        this.playlistEvents = playlistEvents;
        this.beforePlayEvents = beforePlayEvents;
        this.readyEvents = readyEvents;
        this.fullscreenEvents = fullscreenEvents;
        this.castEvents = castEvents;
        this.player = player;
    }

    @Override
    public void attach(PlayerConfig playerConfig)
    {
        super.attach(playerConfig);

        // Empty strings replace any earlier item's text and image until the next playlist item
        // arrives.
        this.titleLiveData.setValue("");
        this.descriptionLiveData.setValue("");
        this.imageUrlLiveData.setValue("");
        this.displayTitle = playerConfig.getDisplayTitle();
        this.displayDescription = playerConfig.getDisplayDescription();
        // Visibility starts at the config flags, as if not in fullscreen.
        this.titleVisibleData.setValue(displayTitle);
        this.descriptionVisibleData.setValue(displayDescription);

        // Registered after the initial values are set, so a handler never overwrites them with
        // defaults afterwards.
        this.playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        this.playlistEvents.addListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
        this.playEvents.addListener(PlayerEventType.PLAY, this);
        this.playEvents.addListener(PlayerEventType.BUFFER, this);
        this.readyEvents.addListener(SetupEventType.READY, this);
        this.readyEvents.addListener(SetupEventType.SETUP_ERROR, this);
        this.beforePlayEvents.addListener(AdEventType.BEFORE_PLAY, this);
        this.fullscreenEvents.addListener(FullscreenEventType.FULLSCREEN, this);
        this.castEvents.addListener(CastEventType.CAST, this);
    }

    @Override
    public LiveData<String> getTitle()
    {
        return titleLiveData;
    }

    @Override
    public LiveData<Boolean> isTitleVisible() { return titleVisibleData;}

    @Override
    public LiveData<String> getDescription()
    {
        return descriptionLiveData;
    }

    @Override
    public LiveData<Boolean> isDescriptionVisible() { return descriptionVisibleData; }

    @Override
    public LiveData<String> getImageUrl()
    {
        return imageUrlLiveData;
    }

    @Override
    public void detach()
    {
        super.detach();

        this.playEvents.removeListener(PlayerEventType.PLAY, this);
        this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
        this.readyEvents.removeListener(SetupEventType.READY, this);
        this.readyEvents.removeListener(SetupEventType.SETUP_ERROR, this);
        this.beforePlayEvents.removeListener(AdEventType.BEFORE_PLAY, this);
        this.playEvents.removeListener(PlayerEventType.BUFFER, this);
        this.fullscreenEvents.removeListener(FullscreenEventType.FULLSCREEN, this);
        this.castEvents.removeListener(CastEventType.CAST, this);
    }

    @Override
    public void release()
    {
        super.release();
        playEvents = null;
        playlistEvents = null;
        beforePlayEvents = null;
        readyEvents = null;
        fullscreenEvents = null;
        castEvents = null;
        player = null;
    }

    @Override
    public void onBeforePlay(BeforePlayEvent beforePlayEvent)
    {
        // The provider is cast to MediaProvider and asked whether it plays an audio file. Unlike
        // play and buffer, this handler ignores castActive.
        setUiLayerVisibility(((MediaProvider) player.listenerSet.getProvider()).isAudioFile());
    }

    @Override
    public void onReady(ReadyEvent readyEvent) {
        // The overlay shows once setup is ready.
        setUiLayerVisibility(true);
    }

    @Override
    public void onSetupError(SetupErrorEvent error) {
        // A setup error hides the overlay.
        setUiLayerVisibility(false);
    }

    @Override
    public void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        // Null fields become "", so after any playlist item these values are never null. onCast
        // relies on that when it checks for an image.
        final String title = playlistItemEvent.getPlaylistItem().getTitle() == null ? "" : playlistItemEvent.getPlaylistItem().getTitle();
        final String description = playlistItemEvent.getPlaylistItem().getDescription() == null ? "" : playlistItemEvent.getPlaylistItem().getDescription();
        final String imageUrl = playlistItemEvent.getPlaylistItem().getImage() == null ? "" : playlistItemEvent.getPlaylistItem().getImage();

        titleLiveData.setValue(title);
        descriptionLiveData.setValue(description);
        imageUrlLiveData.setValue(imageUrl.startsWith("//") ? "https:" + imageUrl : imageUrl);
    }

    @Override
    public void onPlay(PlayEvent playEvent) {
        // For example, playing a video file while a cast with an image is active keeps the overlay
        // shown, while playing the same video without casting hides it.
        setUiLayerVisibility(((MediaProvider) player.listenerSet.getProvider()).isAudioFile() || castActive);
    }

    @Override
    public void onPlaylistComplete(PlaylistCompleteEvent playlistCompleteEvent) {
        // The overlay comes back at the end of the playlist.
        setUiLayerVisibility(true);
    }

    @Override
    public void onBuffer(BufferEvent bufferEvent) {
        // Buffering follows the same rule as play, so the overlay stays consistent between
        // buffering and playing.
        setUiLayerVisibility(((MediaProvider) player.listenerSet.getProvider()).isAudioFile() || castActive);
    }

    @Override
    public void onFullscreen(FullscreenEvent fullscreenEvent)
    {
        // In fullscreen the title and description are hidden, and leaving fullscreen shows them
        // again where the config flags from attach allow them.
        titleVisibleData.setValue(displayTitle && !fullscreenEvent.getFullscreen());
        descriptionVisibleData.setValue(displayDescription && !fullscreenEvent.getFullscreen());
    }

    @Override
    public void onCast(CastEvent event) {
        // castActive is set only while an image URL is set, so casting without an image does not
        // force the overlay on. The end of casting always clears it.
        String image = getImageUrl().getValue() != null ? getImageUrl().getValue() : "";
        // For example, a cast that starts while the image is "" leaves castActive false. When that
        // cast ends, castActive is set to false again.
        boolean imageIsEmpty = image.isEmpty();

        if (!imageIsEmpty || !event.isActive()) {
            castActive = event.isActive();
        }
    }
}
