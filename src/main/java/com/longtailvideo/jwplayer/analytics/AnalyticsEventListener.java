package com.longtailvideo.jwplayer.analytics;

import android.webkit.WebView;

import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.core.providers.ExoPlayerProvider;
import com.longtailvideo.jwplayer.core.webview.PlayerWebViewClient;

/**
 * The player's analytics: what it hears (the page ready, setup errors, playlist items, the
 * providers' loads, playing and errors) becomes an analytics event once the player has started
 * it, and not while its host is paused.
 */
public final class AnalyticsEventListener implements VideoPlayerEvents.OnPlaylistItemListener,
        VideoPlayerEvents.OnSetupErrorListener, PlayerWebViewClient.PageFinishedListener,
        ExoPlayerProvider.ProviderListener {
    public final AnalyticsEventDispatcher eventSink;
    /**
     * Both start false. Nothing is tracked before start(), and events dropped while not started or
     * while paused are not queued for later.
     */
    private boolean started;
    private boolean paused;

    public AnalyticsEventListener(AnalyticsEventDispatcher eventSink) {
        this.eventSink = eventSink;
    }

    public void start() {
        // Once started, tracking stays started. Only pausing stops it.
        started = true;
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    private void track(String event) {
        if (started && !paused) {
            eventSink.dispatch(event);
        }
    }

    @Override
    public void onPageReady(WebView webView) {
        track("ready");
    }

    @Override
    public void onPlaylistItem(PlaylistItemEvent event) {
        track("playlistItem " + event.getIndex());
    }

    @Override
    public void onSetupError(SetupErrorEvent event) {
        track("setupError " + event.getMessage());
    }

    @Override
    public void onLoad() {
        track("load");
    }

    @Override
    public void onPlaying() {
        track("playing");
    }

    @Override
    public void onError(Exception e) {
        // A null message is tracked as "error null".
        track("error " + e.getMessage());
    }
}
