/*
 * Creates a VAST ad controller for each player setup whose advertising configuration carries VAST
 * customizations, and tears the previous one down first. It subscribes to setup events on
 * construction. Each lifecycle event removes the old controller's view and listeners, then builds
 * a new controller from the stored views, relays and helpers, or leaves none when the
 * configuration has no such customizations. At most one controller is held, in activeVastAd.
 */
package com.jwplayer.bridge;

import android.view.View;

import com.jwplayer.bridge.helpers.PlayerEventHelper;
import com.jwplayer.player.lifecycle.events.listeners.CastLifecycleListener;
import com.jwplayer.player.lifecycle.events.LifecycleEvent;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.configuration.ads.AdvertisingWithVastCustomizations;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.ui.views.ControlsContainerView;
import com.longtailvideo.jwplayer.core.PlaybackController;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.ControlsEventType;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;
import com.longtailvideo.jwplayer.core.events.relays.AdvertisingEventRelay;
import com.longtailvideo.jwplayer.core.events.ControlsEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.ResizeEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.GeneralEventRelay;
import com.longtailvideo.jwplayer.pip.PictureInPictureController;
import com.longtailvideo.jwplayer.vast.VastAdController;

public final class VastAdManager implements CastLifecycleListener {
    private final JWPlayerView playerView;
    private final PlaybackController playbackController;
    private final ControlsContainerView controlsView;
    private final AdvertisingEventRelay adEventRelay;
    private final AdvertisingEventRelay secondaryAdEventRelay;
    private final ResizeEventRelay resizeEventRelay;
    private final ControlsEventRelay controlsEventRelay;
    private final PictureInPictureController pipController;
    private final PlayerEventHelper playerEventHelper;

    /**
     * Null until a setup with VAST customizations arrives, and null again after a setup without
     * them.
     */
    private VastAdController activeVastAd;
    private final PlayerHandle playerHandle;
    private final AdClickHandler adClickHandler;

    public VastAdManager(final JWPlayerView playerView,
                         final PlaybackController playbackController,
                         final ControlsContainerView controlsView,
                         final AdvertisingEventRelay adEventRelay,
                         final AdvertisingEventRelay secondaryAdEventRelay,
                         final ResizeEventRelay resizeEventRelay,
                         final ControlsEventRelay controlsEventRelay,
                         final GeneralEventRelay setupEventBus,
                         final PictureInPictureController pipController,
                         final PlayerEventHelper playerEventHelper,
                         final PlayerHandle playerHandle,
                         final AdClickHandler adClickHandler) {
        this.playerView = playerView;
        this.playbackController = playbackController;
        this.controlsView = controlsView;
        this.adEventRelay = adEventRelay;
        this.secondaryAdEventRelay = secondaryAdEventRelay;
        this.resizeEventRelay = resizeEventRelay;
        this.controlsEventRelay = controlsEventRelay;
        this.pipController = pipController;
        this.playerEventHelper = playerEventHelper;
        this.playerHandle = playerHandle;
        this.adClickHandler = adClickHandler;

        // Setup events on this bus are what reach onLifecycleEvent; the bus itself is not kept.
        setupEventBus.addListener(SetupEventType.SETUP, this);
    }

    // CastLifecycleListener
    @Override
    public void onLifecycleEvent(LifecycleEvent lifecycleEvent) {
        // Teardown runs on every event before the new configuration is looked at, so a setup
        // without VAST settings still removes the previous ad view.
        VastAdController vastAd = activeVastAd;
        if (vastAd != null) {
            // tear down the previous VAST ad view and its listeners
            vastAd.vastView.destroy();
            // The destroyed ad view is hidden and the controls container shown again, so the
            // regular controls are visible once the ad view is gone.
            vastAd.vastView.setVisibility(View.GONE);
            vastAd.controlsContainer.setVisibility(View.VISIBLE);
            // Detaching the view leaves the ad container without a reference to the destroyed
            // view.
            vastAd.adContainer.removeView(vastAd.vastView);
            // Seven ad event types plus the fullscreen and controls types are unregistered, so the
            // replaced controller gets no more of these events.
            vastAd.eventBus.removeListener(AdEventType.AD_IMPRESSION, vastAd);
            vastAd.eventBus.removeListener(AdEventType.AD_BREAK_START, vastAd);
            vastAd.eventBus.removeListener(AdEventType.AD_BREAK_END, vastAd);
            vastAd.eventBus.removeListener(AdEventType.AD_PLAY, vastAd);
            vastAd.eventBus.removeListener(AdEventType.AD_PAUSE, vastAd);
            vastAd.eventBus.removeListener(AdEventType.AD_TIME, vastAd);
            vastAd.eventBus.removeListener(AdEventType.AD_META, vastAd);
            vastAd.fullscreenEvents.removeListener(FullscreenEventType.FULLSCREEN, vastAd);
            vastAd.controlsEvents.removeListener(ControlsEventType.CONTROLS, vastAd);
            activeVastAd = null;
        }

        PlayerConfig playerConfig = lifecycleEvent.playerConfig;

        // A null advertising config or one of another type fails instanceof, so the method returns
        // with no controller.
        if (!(playerConfig.getAdvertisingConfig() instanceof AdvertisingWithVastCustomizations)) {
            return;
        }
        AdvertisingWithVastCustomizations vastConfig =
                (AdvertisingWithVastCustomizations) playerConfig.getAdvertisingConfig();
        // The controller is built from the views, relays, picture-in-picture controller, shared
        // handle and click handler given to this class, plus the view's current player.
        activeVastAd = new VastAdController(
                vastConfig,
                playerView,
                controlsView,
                playbackController,
                adEventRelay,
                resizeEventRelay,
                controlsEventRelay,
                playerView.getPlayer(),
                pipController,
                playerHandle,
                adClickHandler
        );
    }
}
