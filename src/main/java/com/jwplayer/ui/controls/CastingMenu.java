/*
 * Drives the Cast device picker and reports Cast session status. It counts as available only while
 * both the MediaRouter and the SessionManager are set. A session listener turns Cast session
 * callbacks into castingState and deviceName values. A route callback, registered only while the
 * menu is shown, republishes the list of Cast routes. Showing the menu suppresses the other UI
 * layers, takes focus and pauses local playback unless a session is already connected; hiding it
 * undoes this and resumes playback if it was playing when shown. The cast icon appears on play
 * and, once idle, stays only while connected.
 */
package com.jwplayer.ui.controls;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.jwplayer.playback.PlayerEventHandler;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.IdleEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.ui.viewmodels.CastingMenuViewModel;
import com.jwplayer.ui.ControlsVisibilityController;
import com.jwplayer.ui.NextUpListener;
import com.jwplayer.ui.ViewUtils;
import com.jwplayer.ui.state.CastingState;
import com.longtailvideo.jwplayer.core.CastPlaybackState;
import com.longtailvideo.jwplayer.core.PlayerLayer;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.utils.ReflectionUtil;
import com.longtailvideo.jwplayer.utils.PlayerModule;

import java.util.ArrayList;
import java.util.List;

public final class CastingMenu extends BaseViewModel implements VideoPlayerEvents.OnIdleListener,
        VideoPlayerEvents.OnPlayListener, CastingMenuViewModel {

    /**
     * Layers that are suppressed while this menu is shown. The field holds the caller's own list,
     * which release clears.
     */
    private List<NextUpListener> uiLayers;
    private final PlayerEventHandler playerEventHandler;
    private ControlsVisibilityController uiManager;
    private PlayerLayer playerStateProvider;
    /**
     * Player state captured each time the menu opens. PLAYING here makes the next hide resume
     * playback, after which it is reset to null.
     */
    private PlayerState playerState;
    private PlaybackEventRelay playerEvents;
    private MediaRouter mediaRouter;
    private SessionManager sessionManager;
    /**
     * Its autoplay flag is set when casting begins, from the state captured when the menu was
     * opened.
     */
    private final CastPlaybackState castPlayback;
    private MediaRouteSelector routeSelector;
    private MediaRouter.Callback routeCallback;
    private SessionManagerListener<CastSession> sessionListener;

    private final MutableLiveData<Boolean> castIconVisible;
    private final MutableLiveData<CastingState> castingState;

    private final MutableLiveData<String> deviceName;
    private final MutableLiveData<List<MediaRouter.RouteInfo>> availableRoutes;

    public CastingMenu(PlaybackEventRelay core,
                       PlayerEventHandler playerEventHandler,
                       PlayerLayer playerStateProvider,
                       List<NextUpListener> uiLayers,
                       ControlsVisibilityController uiManager,
                       MediaRouter mediaRouter,
                       SessionManager sessionManager,
                       PlaybackEventRelay playerEvents,
                       CastPlaybackState castPlayback) {
        super(core);
        this.playerEventHandler = playerEventHandler;
        this.playerStateProvider = playerStateProvider;
        this.uiLayers = uiLayers;
        this.uiManager = uiManager;
        this.mediaRouter = mediaRouter;
        this.sessionManager = sessionManager;
        this.playerEvents = playerEvents;
        this.castPlayback = castPlayback;

        // The module's presence is looked up again until it has been found
        PlayerModule chromecastModule = PlayerModule.CHROMECAST;
        if (!chromecastModule.available) {
            chromecastModule.available = ReflectionUtil.classExists(chromecastModule.className);
        }
        // The listener, route callback and selector are built only when the Cast classes are
        // present; otherwise they stay null.
        if (chromecastModule.available) {
            sessionListener = new SessionManagerListener() {
                public final void onSessionStarting(Session session) {
                    setConnecting((CastSession) session);
                }

                public final void onSessionStarted(Session session, String sessionId) {
                    setConnected((CastSession) session);
                }

                public final void onSessionStartFailed(Session session, int error) {
                    // LiveData delivers each setValue at once to active observers, so they receive
                    // ERROR and then DISCONNECTED, which is the value left in place.
                    castingState.setValue(CastingState.ERROR);

                    deviceName.setValue(null);
                    castingState.setValue(CastingState.DISCONNECTED);
                }

                public final void onSessionEnding(Session session) {
                }

                public final void onSessionEnded(Session session, int error) {
                    castingState.setValue(CastingState.DISCONNECTED);

                    deviceName.setValue(null);
                    castingState.setValue(CastingState.DISCONNECTED);
                }

                public final void onSessionResuming(Session session, String sessionId) {
                    setConnecting((CastSession) session);
                }

                public final void onSessionResumed(Session session, boolean wasSuspended) {
                    setConnected((CastSession) session);
                }

                public final void onSessionResumeFailed(Session session, int error) {
                    castingState.setValue(CastingState.ERROR);

                    deviceName.setValue(null);
                    castingState.setValue(CastingState.DISCONNECTED);
                }

                public final void onSessionSuspended(Session session, int reason) {
                }

                private void setConnected(CastSession castSession) {
                    CastDevice device = castSession.getCastDevice();
                    // A session without a device publishes a null name.
                    String deviceName = device != null ? device.getFriendlyName() : null;

                    CastingMenu.this.deviceName.setValue(deviceName);
                    castingState.setValue(CastingState.CONNECTED);
                }

                private void setConnecting(CastSession castSession) {
                    CastDevice device = castSession.getCastDevice();
                    String deviceName = device != null ? device.getFriendlyName() : null;

                    CastingMenu.this.deviceName.setValue(deviceName);
                    castingState.setValue(CastingState.CONNECTING);
                }
            };

            routeCallback = new MediaRouter.Callback() {
                @Override
                public final void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
                    super.onRouteAdded(router, route);
                    updateAvailableRoutes();
                }

                @Override
                public final void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
                    super.onRouteChanged(router, route);
                    updateAvailableRoutes();
                }

                @Override
                public final void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
                    super.onRouteRemoved(router, route);
                    updateAvailableRoutes();
                }
            };

            // Limits route discovery to routes in the remote-playback control category.
            routeSelector =
                    new MediaRouteSelector.Builder()
                            .addControlCategory("android.media.intent.category.REMOTE_PLAYBACK")
                            .build();
        }

        this.castIconVisible = new MutableLiveData<>();
        this.availableRoutes = new MutableLiveData<>();
        this.deviceName = new MutableLiveData<>();
        this.castingState = new MutableLiveData<>();

        // Starts with no routes and no device name until callbacks or a connected session fill
        // them.
        availableRoutes.setValue(null);
        deviceName.setValue(null);

        if (isAvailable()) {
            PlayerModule castModule = PlayerModule.CHROMECAST;
            if (!castModule.available) {
                castModule.available = ReflectionUtil.classExists(castModule.className);
            }
            if (castModule.available) {
                sessionManager.addSessionManagerListener(sessionListener, CastSession.class);

                // A session that is already connected when this object is built is replayed as
                // started, so the state begins as CONNECTED with its device name.
                CastSession castSession = sessionManager.getCurrentCastSession();
                if (castSession != null && castSession.isConnected()) {
                    sessionListener.onSessionStarted(castSession, castSession.getSessionId());
                }
            }
        }
    }

    @Override
    public final void attach(PlayerConfig config) {
        super.attach(config);
        playerEvents.addListener(PlayerEventType.IDLE, this);
        playerEvents.addListener(PlayerEventType.PLAY, this);
    }

    @Override
    public final void detach() {
        super.detach();
        playerEvents.removeListener(PlayerEventType.IDLE, this);
        playerEvents.removeListener(PlayerEventType.PLAY, this);
    }

    @Override
    public final void release() {
        super.release();
        playerStateProvider = null;
        playerEvents = null;
        uiManager = null;
        // Empties the shared list before dropping it, so the caller's list is empty afterwards
        // too.
        uiLayers.clear();
        uiLayers = null;
        // Unregistering needs the router and session manager, so it must happen before they are
        // nulled below.
        if (isAvailable()) {
            mediaRouter.removeCallback(routeCallback);
            sessionManager.removeSessionManagerListener(sessionListener, CastSession.class);
        }
        mediaRouter = null;
        sessionManager = null;
        routeSelector = null;
        routeCallback = null;
        sessionListener = null;
    }

    @Override
    public final LiveData<Boolean> isCastIconVisible() {
        return castIconVisible;
    }

    @Override
    public final LiveData<CastingState> getCastingState() {
        return castingState;
    }

    @Override
    public final LiveData<String> getCurrentlyCastingDeviceName() {
        return deviceName;
    }

    @Override
    public final LiveData<List<MediaRouter.RouteInfo>> getAvailableDevices() {
        return availableRoutes;
    }

    @Override
    public final void disconnect() {
        if (isAvailable()) {
            // Besides unselecting the route, it marks the state disconnected at once and closes
            // the menu, which can resume playback captured as PLAYING.
            mediaRouter.unselect(1);
            castingState.setValue(CastingState.DISCONNECTED);
            deviceName.setValue(null);
            setUiLayerVisibility(false);
        }
    }

    @Override
    public final void beginCasting(MediaRouter.RouteInfo routeInfo) {
        if (isAvailable()) {
            // Autoplay is true only if the player was PLAYING when the menu was last opened; if
            // the menu was never opened, playerState is null and autoplay is false.
            castPlayback.autoplay = playerState == PlayerState.PLAYING;
            mediaRouter.selectRoute(routeInfo);
            // Closing the menu after picking a route also resumes local playback when the captured
            // state was PLAYING.
            setUiLayerVisibility(false);
        }
    }

    @Override
    public final void setUiLayerVisibility(Boolean show) {
        // A null request counts as hide.
        boolean showUi = show != null && show;

        if (isAvailable()) {
            if (showUi) {
                if (isAvailable()) {
                    // Route discovery runs only while the menu is visible; hiding removes the
                    // callback again.
                    mediaRouter.addCallback(routeSelector, routeCallback, 1);
                }
            } else {
                mediaRouter.removeCallback(routeCallback);
            }

            super.setUiLayerVisibility(showUi);

            // Other layers are suppressed while the picker shows and released when it hides.
            ViewUtils.setAllSuppressed(uiLayers, showUi);

            CastingState castingState = this.castingState.getValue();
            if (showUi) {
                playerState = playerStateProvider.playerState;

                // Local playback is paused only when not already connected; while connected,
                // opening the picker leaves playback running.
                if (playerStateProvider.playerState == PlayerState.PLAYING &&
                        castingState != CastingState.CONNECTED) {
                    playerEventHandler.pause();
                }
            }

            // Resetting to null before play ensures that a second hide does not start playback
            // again.
            if (!showUi && playerState == PlayerState.PLAYING) {
                playerState = null;
                playerEventHandler.play();
            }

            uiManager.setFocus(showUi);
        } else {
            super.setUiLayerVisibility(false);
            ViewUtils.setAllSuppressed(uiLayers, false);
            uiManager.setFocus(false);
        }
    }

    @Override
    public final void onPlay(PlayEvent event) {
        if (isAvailable()) {
            castIconVisible.setValue(true);
        }
    }

    @Override
    public final void onIdle(IdleEvent event) {
        if (isAvailable()) {
            CastingState castingState = this.castingState.getValue();
            // When idle, the icon stays only while a session is CONNECTED; any other state,
            // including no value, hides it.
            castIconVisible.setValue(castingState == CastingState.CONNECTED);
        }
    }

    // Publishes the distinct routes that belong to Cast devices
    private void updateAvailableRoutes() {
        if (isAvailable()) {
            List<MediaRouter.RouteInfo> routes = mediaRouter.getRoutes();
            List<MediaRouter.RouteInfo> castRoutes = new ArrayList<>();
            for (MediaRouter.RouteInfo route : routes) {
                // A route counts as a Cast route when a CastDevice can be read from its extras.
                // The contains check, which uses equals, skips repeats.
                if (CastDevice.getFromBundle(route.getExtras()) != null && !castRoutes.contains(route)) {
                    castRoutes.add(route);
                }
            }
            availableRoutes.setValue(castRoutes);
        }
    }

    private boolean isAvailable() {
        // Both are nulled by release, so after release every method guarded by this check does
        // nothing.
        return mediaRouter != null && sessionManager != null;
    }
}
