package com.longtailvideo.jwplayer.core;

import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;

import com.jwplayer.api.serialization.playlist.PlayerConfigJsonHelper;
import com.jwplayer.bridge.CastPlaybackController;
import com.jwplayer.cast.CastController;
import com.jwplayer.media.providers.MediaProviderTracker;
import com.jwplayer.player.lifecycle.events.LifecycleEvent;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.media.markers.CueMarker;
import com.longtailvideo.jwplayer.core.events.CueMarkersDispatcher;
import com.longtailvideo.jwplayer.common.R;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.handlers.JsEventHandler;
import com.longtailvideo.jwplayer.core.events.relays.GeneralEventRelay;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;
import com.longtailvideo.jwplayer.core.webview.PlayerWebViewClient;
import com.longtailvideo.jwplayer.license.LicenseChecker;
import com.longtailvideo.jwplayer.license.LicenseEdition;
import com.longtailvideo.jwplayer.license.LicenseFeature;
import com.longtailvideo.jwplayer.pip.PictureInPictureController;
import com.longtailvideo.jwplayer.fullscreen.FullscreenManager;
import com.longtailvideo.jwplayer.related.RelatedManager;

import org.json.JSONObject;

import java.util.List;

/**
 * The player's core: sets the page's player up with a config, holds the parts the rest of the
 * player reaches through it, and pauses playback while the app is in the background unless
 * background audio is allowed.
 */
public final class PlaybackController extends PlayerCore implements PlayerApi {
    public final PlayerLayer playerLayer;
    /** Turns fullscreen on and off through the player's fullscreen handler. */
    public final FullscreenManager fullscreenManager;
    public final MediaProviderTracker listenerSet;
    /** Null when casting is not set up. */
    public final CastController castController;
    /** The page-side state that native code mirrors. */
    public final StateHolder jsStateHolder;
    /** The web client, which holds the app's external link handler. */
    public final PlayerWebViewClient linkController;
    public boolean allowBackgroundAudio;
    private final WebView webView;
    private final GeneralEventRelay generalRelay;
    private final PlayerConfigJsonHelper configJsonHelper;
    private final RelatedManager relatedManager;
    public final CastPlaybackController playbackControl;
    /**
     * The controls that show the current item's cue markers.
     */
    public final CueMarkersDispatcher listenerHolder = new CueMarkersDispatcher();
    /** The page's setup events, which also carry a setup that the license refuses. Set by PlayerFactory. */
    public JsEventHandler<SetupEventType> setupEvents;
    /** Set by PlayerFactory once built: in picture-in-picture the paused host still shows the video. */
    public PictureInPictureController pipController;
    private boolean resumeOnForeground;

    /**
     * Each part is handed in ready-made, and the constructor only wires them together.
     */
    public PlaybackController(Lifecycle lifecycle, WebView webView, PlaylistEventRelay playlistRelay,
                              GeneralEventRelay generalRelay, PlayerLayer playerLayer,
                              FullscreenManager fullscreenManager, PlayerWebViewClient linkController, PlayerContext playerContext,
                              StateHolder jsStateHolder, PlayerConfigJsonHelper configJsonHelper,
                              RelatedManager relatedManager, CastController castController,
                              MediaProviderTracker listenerSet, CastPlaybackController playbackControl) {
        // From here on the context sends held calls to this core, even though none of the fields
        // below are set yet.
        super(playerContext);
        this.webView = webView;
        this.generalRelay = generalRelay;
        this.playerLayer = playerLayer;
        this.fullscreenManager = fullscreenManager;
        this.linkController = linkController;
        this.jsStateHolder = jsStateHolder;
        // The state holder reaches the page through the same context that this core sends its
        // calls with.
        jsStateHolder.page = playerContext;
        this.configJsonHelper = configJsonHelper;
        this.relatedManager = relatedManager;
        this.castController = castController;
        this.listenerSet = listenerSet;
        this.playbackControl = playbackControl;
        // A new item ends any ad break the commands were holding seeks back for.
        playlistRelay.addListener(PlaylistEventType.PLAYLIST_ITEM, playbackControl);
        // This must stay last. Adding an observer to a lifecycle that is already started brings it
        // up to the current state at once, so its callbacks may run now and need every field set.
        new PlaybackControllerLifecycleObserver(lifecycle, this);
    }

    /**
     * Sends the config to the page's player. The page only takes it once it has reported its
     * license info; until then the call is held. The player's own parts hear of the setup on the
     * general relay.
     */
    public void setup(PlayerConfig config) {
        // This must come before invoke. The license check reads getConfig(), which returns the
        // config loaded here.
        playerLayer.load(config);
        relatedManager.relatedConfig = config.getRelatedConfig();
        dispatcher.invoke("setup", configJsonHelper.toJson(config).toString(), true, null);
        // This is dispatched whether the page call went out, was held or was refused.
        generalRelay.dispatch(SetupEventType.SETUP, new LifecycleEvent(null, config));
    }

    @Override
    public PlayerConfig getConfig() {
        return playerLayer.playerConfig;
    }

    /**
     * LicenseChecker logs a feature the edition lacks; the app's setup error listeners hear it as
     * the page's setup errors reach them.
     */
    @Override
    public boolean licensesFeatures(LicenseEdition edition) {
        // The loop stops at the first refused feature, so each check reports at most one setup
        // error.
        for (LicenseFeature feature : LicenseChecker.getRequiredFeatures(getConfig())) {
            if (!LicenseChecker.checkFeature(webView.getContext(), feature, edition)) {
                // setupEvents must be set by now. quote() escapes the message, so the event stays
                // valid JSON whatever the string holds.
                String message = webView.getContext().getString(R.string.invalid_key_edition, edition);
                setupEvents.onEvent("setupError", "{\"message\":" + JSONObject.quote(message) + ",\"code\":100011}");
                return false;
            }
        }
        return true;
    }

    /** Moves the view and tells the page, whose fullscreen event then reports the new state. */
    public void setFullscreen(boolean fullscreen) {
        fullscreenManager.setFullscreen(fullscreen);
        jsStateHolder.getState().put("fullscreen", fullscreen);
    }

    /** The native ad players' cue markers go to what shows them. */
    @Override
    public void setCueMarkers(List<CueMarker> cueMarkers) {
        for (CueMarkersDispatcher.Listener listener : listenerHolder.listeners) {
            listener.setCueMarkers(cueMarkers);
        }
    }

    /** While a native ad plays, the model's state is playing. */
    @Override
    public void notifyAdPlaying() {
        // The state is set directly, with no event from the page, so onPause treats an ad as
        // playback and pauses it.
        playerLayer.playerState = PlayerState.PLAYING;
    }

    /** Nothing the core holds depends on the ad player's item. */
    @Override
    public void refresh() {
    }

    void onResume() {
        if (resumeOnForeground) {
            // The flag is cleared before play, so a second resume does not play again. Only a
            // pause that onPause made is undone here.
            resumeOnForeground = false;
            playbackControl.play();
        }
    }

    void onPause() {
        // Only a playing player is paused, so one the user paused stays paused on return. Until a
        // picture-in-picture controller is set, the host counts as not in that mode.
        if (!allowBackgroundAudio && playerLayer.playerState == PlayerState.PLAYING
                && (pipController == null || !pipController.isInPipMode())) {
            resumeOnForeground = true;
            playbackControl.pause();
        }
    }

    void onDestroy() {
        // The page goes with the view, so no script should be run after this.
        webView.destroy();
    }
}
