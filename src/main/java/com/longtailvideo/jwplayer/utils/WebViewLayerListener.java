/*
 * Adjusts a WebView's rendering and starts playback in response to player events. From its
 * constructor it subscribes itself to ad-break-end and ad-skipped events on the ad relay and to
 * the ready event on the general relay. Ad breaks from the VAST client, and skipped ads with a
 * JavaScript or VPAID creative type, switch the WebView to software layer rendering. On API level
 * 18 and below, the ready event triggers play when autostart is on.
 */
package com.longtailvideo.jwplayer.utils;

import android.os.Build;
import android.view.View;
import android.webkit.WebView;

import com.jwplayer.playback.PlayerEventHandler;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdSkippedEvent;
import com.jwplayer.pub.api.events.ReadyEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.longtailvideo.jwplayer.core.PlayerCore;
import com.longtailvideo.jwplayer.core.events.relays.AdvertisingEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.GeneralEventRelay;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;

public final class WebViewLayerListener implements AdvertisingEvents.OnAdBreakEndListener, AdvertisingEvents.OnAdSkippedListener, VideoPlayerEvents.OnReadyListener {
    private final WebView webView;
    private final PlayerEventHandler playbackControl;
    private final PlayerCore playerCore;

    /**
     * Registration happens here, so the listener is live once built; nothing in this class removes
     * it.
     */
    public WebViewLayerListener(WebView webView, PlayerCore playerCore, PlayerEventHandler playbackControl, AdvertisingEventRelay adRelay, GeneralEventRelay generalRelay) {
        this.playerCore = playerCore;
        this.playbackControl = playbackControl;
        this.webView = webView;
        adRelay.addListener(AdEventType.AD_BREAK_END, this);
        adRelay.addListener(AdEventType.AD_SKIPPED, this);
        generalRelay.addListener(SetupEventType.READY, this);
    }

    @Override
    public final void onAdBreakEnd(AdBreakEndEvent event) {
        if (event.getClient() == AdClient.VAST) {
            this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    @Override
    public final void onReady(ReadyEvent event) {
        // JELLY_BEAN_MR2 is API 18, so autostart is acted on here only on API 18 or lower.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2 && this.playerCore.getConfig().getAutostart()) {
            this.playbackControl.play();
        }

    }

    @Override
    public final void onAdSkipped(AdSkippedEvent event) {
        String creativeType = event.getCreativeType();
        // The creative type is matched exactly and case-sensitively. Any other type, or null,
        // leaves the layer type unchanged.
        if ("application/javascript".equals(creativeType) || "vpaid-js".equals(creativeType)) {
            this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }
}
