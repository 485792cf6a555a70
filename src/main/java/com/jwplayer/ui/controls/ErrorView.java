/*
 * Shows the error screen from events on three relays. attach hides the layer and listens for setup
 * errors, playback errors and new playlist items. Both error callbacks store the event's code and
 * message and then show the layer. A new playlist item hides the layer but keeps the last code and
 * message.
 */
package com.jwplayer.ui.controls;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.GeneralEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;

/**
 * The error screen: shown with the message and code of a setup or playback error, hidden again
 * when the next item loads.
 */
public final class ErrorView extends BaseViewModel implements VideoPlayerEvents.OnErrorListener,
        VideoPlayerEvents.OnSetupErrorListener, VideoPlayerEvents.OnPlaylistItemListener {

    private final GeneralEventRelay setupEvents;
    private final PlaybackEventRelay playbackEvents;
    private final PlaylistEventRelay playlistEvents;
    /**
     * Both error values are unset until the first error arrives.
     */
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    private final MutableLiveData<Integer> errorCode = new MutableLiveData<>();

    public ErrorView(GeneralEventRelay setupEvents, PlaybackEventRelay core,
                     PlaybackEventRelay playbackEvents, PlaylistEventRelay playlistEvents) {
        // core goes only to the base constructor, which does not use it; playback errors are heard
        // on the separate playbackEvents relay.
        super(core);
        this.setupEvents = setupEvents;
        this.playbackEvents = playbackEvents;
        this.playlistEvents = playlistEvents;
    }

    @Override
    public void attach(PlayerConfig config) {
        super.attach(config);
        // Each attach starts hidden, so a new config also clears an error screen that was showing.
        setUiLayerVisibility(false);
        setupEvents.addListener(SetupEventType.SETUP_ERROR, this);
        playbackEvents.addListener(PlayerEventType.ERROR, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
    }

    @Override
    public void detach() {
        super.detach();
        setupEvents.removeListener(SetupEventType.SETUP_ERROR, this);
        playbackEvents.removeListener(PlayerEventType.ERROR, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
    }

    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public LiveData<Integer> getErrorCode() {
        return errorCode;
    }

    @Override
    public void onError(ErrorEvent errorEvent) {
        // Code and message are set before the layer is shown. setValue notifies observers at once,
        // so anything reacting to visibility already sees the new values.
        errorCode.setValue(errorEvent.getCode());
        errorMessage.setValue(errorEvent.getMessage());
        setUiLayerVisibility(true);
    }

    @Override
    public void onSetupError(SetupErrorEvent setupErrorEvent) {
        // Setup errors follow the same order as playback errors: values first, then visibility.
        errorCode.setValue(setupErrorEvent.getCode());
        errorMessage.setValue(setupErrorEvent.getMessage());
        setUiLayerVisibility(true);
    }

    @Override
    public void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        // Only the layer hides; the old code and message stay until the next error overwrites
        // them.
        setUiLayerVisibility(false);
    }
}
