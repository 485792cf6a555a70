/*
 * Drives the native overlay UI for VAST ads by adding a full-size VastView to the ad container and
 * keeping it in step with ad, fullscreen and controls events. The constructor registers for
 * impression, break start and end, play, pause, time and meta events plus fullscreen and controls
 * changes. It then wires the view's buttons through a listener that sends play, pause and skip as
 * JavaScript over the bridge, opens click-throughs, and toggles fullscreen or picture-in-picture.
 * Impression and meta events store pod text, ad message and skip offset on the view, which the
 * time and controls handlers later read. Break start hides the regular controls and shows the
 * overlay; break end reverses that.
 */
package com.longtailvideo.jwplayer.vast;

import android.view.View;
import android.widget.FrameLayout;

import com.jwplayer.bridge.AdClickHandler;
import com.jwplayer.bridge.PlayerHandle;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.configuration.ads.AdvertisingWithVastCustomizations;
import com.jwplayer.pub.api.configuration.ads.VmapAdvertisingConfig;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.AdImpressionEvent;
import com.jwplayer.pub.api.events.AdMetaEvent;
import com.jwplayer.pub.api.events.AdPauseEvent;
import com.jwplayer.pub.api.events.AdPlayEvent;
import com.jwplayer.pub.api.events.AdTimeEvent;
import com.jwplayer.pub.api.events.ControlsEvent;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.ui.views.ControlsContainerView;
import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.core.PlaybackController;
import com.longtailvideo.jwplayer.core.events.relays.AdvertisingEventRelay;
import com.longtailvideo.jwplayer.core.events.ControlsEventRelay;
import com.longtailvideo.jwplayer.core.events.EventObservable;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.ControlsEventType;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.pip.PictureInPictureController;
import com.longtailvideo.jwplayer.vast.ui.VastView;

public final class VastAdController implements AdvertisingEvents.OnAdBreakEndListener, AdvertisingEvents.OnAdBreakStartListener, AdvertisingEvents.OnAdImpressionListener, AdvertisingEvents.OnAdMetaListener, AdvertisingEvents.OnAdPauseListener, AdvertisingEvents.OnAdPlayListener, AdvertisingEvents.OnAdTimeListener, VideoPlayerEvents.OnControlsListener, VideoPlayerEvents.OnFullscreenListener {
    // Required options:
    public final EventObservable<FullscreenEventType> fullscreenEvents;
    public final ControlsEventRelay controlsEvents;
    public final AdvertisingEventRelay eventBus;
    public final FrameLayout adContainer;
    public final ControlsContainerView controlsContainer;
    public final VastView vastView;
    // State:
    private final AdvertisingWithVastCustomizations adConfig;
    private final boolean isVmap;
    private final PlaybackController playerCore;
    private String adTag;
    private String adCreativeType;
    private final PlayerHandle jsBridge;
    private final AdClickHandler adClickHandler;
    private final VastPlaybackListener playbackListener;
    private final PictureInPictureController pipController;
    /**
     * Mirrors the last fullscreen event so toggleFullscreen can request the opposite state; it
     * starts false until the first event arrives.
     */
    private boolean fullscreen;
    private final JWPlayer player;

    public VastAdController(AdvertisingWithVastCustomizations adConfig, FrameLayout adContainer, ControlsContainerView controlsContainer, PlaybackController playerCore, AdvertisingEventRelay eventDispatcher, EventObservable<FullscreenEventType> fullscreenEvents, ControlsEventRelay controlsEvents, JWPlayer player, PictureInPictureController pipController, PlayerHandle jsBridge, AdClickHandler adClickHandler) {
        // Initialize required fields
        this.adContainer = adContainer;
        this.controlsContainer = controlsContainer;
        this.eventBus = eventDispatcher;
        this.fullscreenEvents = fullscreenEvents;
        this.controlsEvents = controlsEvents;
        this.playerCore = playerCore;
        this.fullscreen = false;

        // Initialize state
        this.adConfig = adConfig;
        this.isVmap = adConfig instanceof VmapAdvertisingConfig;
        this.adTag = "";
        this.adCreativeType = "";
        this.player = player;
        this.pipController = pipController;
        this.jsBridge = jsBridge;
        this.adClickHandler = adClickHandler;

        // Register events
        this.eventBus.addListener(AdEventType.AD_IMPRESSION, this);
        this.eventBus.addListener(AdEventType.AD_BREAK_START, this);
        this.eventBus.addListener(AdEventType.AD_BREAK_END, this);
        this.eventBus.addListener(AdEventType.AD_PLAY, this);
        this.eventBus.addListener(AdEventType.AD_PAUSE, this);
        this.eventBus.addListener(AdEventType.AD_TIME, this);
        this.eventBus.addListener(AdEventType.AD_META, this);
        this.fullscreenEvents.addListener(FullscreenEventType.FULLSCREEN, this);
        this.controlsEvents.addListener(ControlsEventType.CONTROLS, this);

        this.playbackListener = new VastPlaybackListener() {
            @Override
            public final void toggleFullscreen() {
                // Uses the cached flag, which changes only when a fullscreen event comes back, so
                // a request that raises no event leaves the flag as it was.
                playerCore.setFullscreen(!fullscreen);
            }

            @Override
            public final void playAd() {
                // pauseAd(false) resumes the ad. Play, pause and skip are all sent to the player
                // instance as JavaScript through the bridge rather than handled natively.
                VastAdController.this.jsBridge.player.runJavascript("playerInstance.pauseAd(false);", true, true);
            }

            @Override
            public final void pauseAd() {
                VastAdController.this.jsBridge.player.runJavascript("playerInstance.pauseAd(true);", true, true);
            }

            @Override
            public final void skipAd() {
                VastAdController.this.jsBridge.player.runJavascript("playerInstance.skipAd();", true, true);
            }

            @Override
            public final void onAdClick() {
                VastAdController.this.adClickHandler.openClickThrough();
            }

            @Override
            public final boolean isPipSupported() {
                return pipController.isPipSupported();
            }

            @Override
            public final void togglePip() {
                // Enter or exit is chosen from the controller's current mode, not from a cached
                // flag.
                if (pipController.isInPipMode()) {
                    pipController.exitPip();
                } else {
                    pipController.enterPip();
                }
            }
        };

        // Initialize internal view
        this.vastView = new VastView(adContainer.getContext());
        // The view starts hidden and fills the container; break start or a controls event can show
        // it.
        this.vastView.setVisibility(View.GONE);
        this.adContainer.addView(this.vastView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.vastView.setOnPlaybackListener(this.playbackListener);
    }

    @Override
    public final void onAdImpression(AdImpressionEvent event) {
        // If we have CTA
        this.vastView.clickThroughView.setVisibility(event.getClickThroughUrl() != null && !event.getClickThroughUrl().isEmpty() ? View.VISIBLE : View.GONE);
        // update ad tag and creative type
        this.adTag = event.getTag();
        this.adCreativeType = event.getCreativeType();
        // Ad pods update:
        String adPodMessage = this.adConfig.getAdPodMessage();
        int adPodCount = event.getPodcount();
        int currentAdIdx = event.getSequence();
        // Pod text is built only for pods of more than one ad; a single ad clears it. With a
        // custom message "Ad __AD_POD_CURRENT__ of __AD_POD_LENGTH__" and sequence 2 of 3, the
        // text becomes "Ad 2 of 3". A null or empty custom message falls back to the localised
        // string resource.
        if (adPodCount > 1) {
            if (adPodMessage == null || adPodMessage.equals("")) {
                this.vastView.podMessage = this.vastView.getContext().getString(R.string.jwplayer_advertising_ad_x_of_y, currentAdIdx, adPodCount);
            } else {
                this.vastView.podMessage = adPodMessage.replace("__AD_POD_CURRENT__", Integer.toString(currentAdIdx)).replace("__AD_POD_LENGTH__", Integer.toString(adPodCount));
            }
        } else {
            this.vastView.podMessage = "";
        }
    }

    @Override
    public final void onAdTime(AdTimeEvent event) {
        double position = event.getPosition();
        double duration = event.getDuration();
        // Remaining seconds shown in the ad message
        int remaining = (int) Math.round(duration - position);
        // The pod text and ad message are joined and used as one format pattern with remaining as
        // its only argument, so a format specifier in either part is filled from it.
        this.vastView.messageTextView.setText(String.format(this.vastView.podMessage + this.vastView.adMessage, remaining));
        this.vastView.skipButton.updateTime(position, duration);
        // Progress bar works in milliseconds
        this.vastView.progressBar.setMax(Math.abs((int) (duration * 1000.0)));
        this.vastView.progressBar.setProgress(Math.abs((int) (position * 1000.0)));
    }

    @Override
    public final void onAdBreakStart(AdBreakStartEvent event) {
        // Regular controls are hidden for the break. The overlay shows only if the UI config
        // allows ad controls, and the skip button starts hidden.
        this.controlsContainer.setVisibility(View.GONE);
        this.vastView.setVisibility(this.player.getConfig().getUiConfig().isAdsControlsDisplayed() ? View.VISIBLE : View.GONE);
        this.vastView.setSkipButtonVisibility(false);
        this.vastView.messageTextView.setText(R.string.jwplayer_advertising_loading_ad);
        this.vastView.startAdBreak();
    }

    @Override
    public final void onAdBreakEnd(AdBreakEndEvent event) {
        // The view's break is ended before the overlay is hidden, and the regular controls come
        // back afterwards.
        this.vastView.endAdBreak();
        this.vastView.setVisibility(View.GONE);
        this.controlsContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAdPause(AdPauseEvent event) {
        this.vastView.setPlayButtonStatus(false);
    }

    @Override
    public final void onAdPlay(AdPlayEvent event) {
        // Regular controls are hidden again on every ad play, not only at break start.
        this.controlsContainer.setVisibility(View.GONE);
        this.vastView.setPlayButtonStatus(true);
    }

    @Override
    public final void onFullscreen(FullscreenEvent event) {
        this.fullscreen = event.getFullscreen();
        this.vastView.setIsFullscreen(event.getFullscreen());
    }

    @Override
    public final void onControls(ControlsEvent event) {
        boolean controls = event.getControls();
        this.vastView.playButton.setVisibility(controls ? View.VISIBLE : View.GONE);
        this.vastView.fullscreenButton.setVisibility(controls ? View.VISIBLE : View.GONE);
        this.vastView.messageTextView.setVisibility(controls ? View.VISIBLE : View.GONE);
        // The skip button needs controls on and a positive skip offset from the latest meta event,
        // so a zero offset keeps it hidden. The pip button likewise needs pip support from the
        // view's listener.
        this.vastView.skipButton.setVisibility(controls && this.vastView.skipOffset > 0 ? View.VISIBLE : View.GONE);
        this.vastView.progressBar.setVisibility(controls ? View.VISIBLE : View.GONE);
        this.vastView.pipButton.setVisibility(controls && this.vastView.playbackListener.isPipSupported() ? View.VISIBLE : View.GONE);
        // The overlay is shown only while controls are on and the regular container is hidden,
        // which is the state break start sets. After break end the container is visible, so the
        // overlay stays hidden.
        this.vastView.setVisibility(event.getControls() && this.controlsContainer.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onAdMeta(AdMetaEvent event) {
        // Time and controls handlers read the skipOffset stored here, so they use whatever the
        // latest meta event set, while the message and skip texts come from the advertising
        // config.
        this.vastView.setAdMessage(this.adConfig.getAdMessage());
        this.vastView.skipOffset = event.getSkipOffset();
        this.vastView.skipButton.setSkipOffset(this.vastView.skipOffset);
        this.vastView.skipButton.setSkipMessage(this.adConfig.getSkipMessage());
        this.vastView.skipButton.setSkipText(this.adConfig.getSkipText());
    }
}
