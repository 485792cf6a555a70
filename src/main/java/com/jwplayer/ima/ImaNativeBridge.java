/*
 * Receives ad commands from the web player's IMA plugin and carries them out with native IMA
 * objects. Every JavaScript-facing method except setCues posts its work to the main handler, so
 * the controller, the current ad and the video ad player are touched on that handler's thread.
 * init must run first: it builds the SDK settings, a fresh video ad player, the shared SdkLoader
 * and the ImaAdsController that the request, pause, mute and skip methods use. Ad errors go
 * through one listener that forwards them to the ad created by the latest requestAds call and
 * unblocks content in the web player, and destroy tears the controller and ad player down.
 */
package com.jwplayer.ima;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.jwplayer.api.model.ads.ima.ImaSettingsConfig;
import com.jwplayer.api.serialization.playlist.AdBreakSerializer;
import com.jwplayer.api.serialization.playlist.ImaSettingsSerializer;
import com.jwplayer.ima.loader.AdDisplayProvider;
import com.jwplayer.ima.loader.AdsLoaderFactory;
import com.jwplayer.ima.loader.AdsLoaderProvider;
import com.jwplayer.ima.loader.CallbackSource;
import com.jwplayer.ima.loader.SdkSource;
import com.jwplayer.media.playback.AdPlayerRegistry;
import com.jwplayer.source.resolver.SourceUrlResolver;
import com.jwplayer.pub.api.media.ads.AdBreak;
import com.jwplayer.pub.api.media.markers.CueMarker;
import com.longtailvideo.jwplayer.bridge.AdEventHandler;
import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.core.PlayerApi;
import com.longtailvideo.jwplayer.core.PlayerLayer;
import com.longtailvideo.jwplayer.core.events.EventObservable;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.PlayerEvent;
import com.longtailvideo.jwplayer.player.PlayerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * Registered on the player's WebView as "ImaNativePlugin" to handle API method
 * invocations from the native plugin running in JavaScript.
 */
public final class ImaNativeBridge {
    private final Handler mainHandler;
    final PlayerBridge player;
    private final PlayerContentProgressProvider contentProgressProvider;
    private final ViewGroup container;
    private final WebViewLayerFixer layerFixer;
    private final PlayerManager playerManager;
    private final PlayerApi playerApi;
    private final PlayerLayer playerCore;
    private final EventObservable<AdEventType> adEvents;
    private final EventObservable<PlayerEvent> viewableEvents;
    private final ImaSettingsSerializer settingsParser;
    private final AdBreakSerializer adBreakParser;
    private final Context context;
    private final ImaSdkFactory sdkFactory;
    private final AdsLoaderProvider adsLoaderProvider;
    private final Lifecycle lifecycle;
    private final AdDisplayProvider adDisplayProvider;
    private AdEventHandler adEventHandler;

    private AdPlayerRegistry adPlayerRegistry;

    // These are state-carrying objects
    ImaSdkSettings adSettings;
    /**
     * Tracker created by the latest requestAds call; the error listener reports errors to it.
     */
    ImaAd currentAd;
    private ImaAdsController adsController;
    private AdErrorEvent.AdErrorListener errorListener;
    private ImaVideoAdPlayer videoAdPlayer;

    /**
     * Constructs an ImaNativeBridge with the given parameters.
     */
    public ImaNativeBridge(final Context context,
                           final Lifecycle lifecycle,
                           final WebView webView,
                           final Handler mainHandler,
                           final PlayerBridge player,
                           final ViewGroup container,
                           final PlayerContentProgressProvider contentProgressProvider,
                           final WebViewLayerFixer layerFixer,
                           final PlayerManager playerManager,
                           final PlayerApi playerApi,
                           final PlayerLayer playerCore,
                           final EventObservable<PlayerEvent> viewableEvents,
                           final EventObservable<AdEventType> adEvents,
                           final ImaSettingsSerializer settingsParser,
                           final AdBreakSerializer adBreakParser,
                           final AdsLoaderProvider adsLoaderProvider,
                           final AdDisplayProvider adDisplayProvider,
                           final ImaSdkFactory sdkFactory,
                           final AdPlayerRegistry adPlayerRegistry,
                           AdEventHandler adEventHandler) {
        this.context = context;
        this.lifecycle = lifecycle;
        this.mainHandler = mainHandler;
        this.player = player;
        this.container = container;
        this.contentProgressProvider = contentProgressProvider;
        this.layerFixer = layerFixer;
        this.playerManager = playerManager;
        this.playerApi = playerApi;
        this.playerCore = playerCore;
        this.viewableEvents = viewableEvents;
        this.adEvents = adEvents;
        this.settingsParser = settingsParser;
        this.adBreakParser = adBreakParser;
        this.adsLoaderProvider = adsLoaderProvider;
        this.adDisplayProvider = adDisplayProvider;
        this.sdkFactory = sdkFactory;
        this.adPlayerRegistry = adPlayerRegistry;
        this.adEventHandler = adEventHandler;
        // Registration is posted, so the bridge is not visible to JavaScript until the handler
        // runs this task.
        mainHandler.post(() -> webView.addJavascriptInterface(ImaNativeBridge.this, "ImaNativePlugin"));
        // The same listener instance is handed to every controller that init builds.
        errorListener = new AdErrorEvent.AdErrorListener() {
            @Override
            public void onAdError(AdErrorEvent adErrorEvent) {
                Log.e("IMADBG", "Ad Error: " + adErrorEvent.getError().getMessage());
                // An error that arrives before any requestAds call has no ad to report to, and
                // content is unblocked in the web player either way.
                if (currentAd != null) {
                    currentAd.sendAdError(adErrorEvent);
                }
                ImaNativeBridge.this.player.runJavascript("playerInstance.plugins.imaPluginSdk.unblockContent();", true, true);
            }
        };
    }


    /**
     * Called by the IMA plugin in the web runtime when it wishes to initialize
     * ad playback.
     */
    @JavascriptInterface
    public void init(final String adsInfo, final String pcrUri) {
        mainHandler.post(() -> {
            // Settings stay null when adsInfo is null, when parsing fails or when createSettings
            // returns null, and the defaults below are used instead.
            ImaSdkSettings sdkSettings = null;
            if (adsInfo != null) {
                try {
                    ImaSettingsConfig parsedInfo = settingsParser.parseImaSettings(adsInfo);
                    sdkSettings = ImaSettingsFactory.createSettings(sdkFactory, parsedInfo);
                } catch (final JSONException e) {
                    // A parse failure is only printed, and init carries on with default settings.
                    e.printStackTrace();
                }
            }
            if (sdkSettings == null) {
                sdkSettings = sdkFactory.createImaSdkSettings();
                // The default language is the device locale, lowercased; a locale of en_US gives
                // en_us.
                sdkSettings.setLanguage(context.getResources().getConfiguration().locale.toString().toLowerCase(Locale.US));
            }
            adSettings = sdkSettings;
            SourceUrlResolver urlResolver = new SourceUrlResolver();
            ImaVideoAdPlayer videoAdPlayer = new ImaVideoAdPlayer(lifecycle, playerManager, playerApi, playerCore, adPlayerRegistry, urlResolver);
            ImaSdkFactory.createAdDisplayContainer(container, videoAdPlayer);
            AdsLoaderFactory loaderFactory = new AdsLoaderFactory();
            // Parsed settings may carry a null or empty language, which is filled the same way as
            // the defaults.
            if (sdkSettings.getLanguage() == null || sdkSettings.getLanguage().isEmpty()) {
                sdkSettings.setLanguage(context.getResources().getConfiguration().locale.toString().toLowerCase(Locale.US));
            }
            CallbackSource callbackSource = new CallbackSource();
            // The loader is a process-wide singleton. The first init's pcrUri becomes its host
            // key, and later inits reuse it and ignore their own pcrUri.
            if (SdkLoader.instance == null) {
                SdkSource sdkSource = new SdkSource();
                SdkLoader.instance = new SdkLoader(lifecycle, mainHandler, sdkSource, callbackSource, pcrUri);
            }
            // The calls to requestAds, pauseAd, mute, skipAd and loadAdBreaks dereference
            // adsController, so init must have run first.
            SdkLoader sdkLoader = SdkLoader.instance;
            adsController = new ImaAdsController(ImaNativeBridge.this, sdkFactory, contentProgressProvider, layerFixer, videoAdPlayer, playerApi, playerCore, viewableEvents, adEvents, sdkLoader, loaderFactory, container, context, sdkSettings, errorListener, lifecycle, mainHandler, adEventHandler);
            // Kept so that destroy can reset the ad player this controller uses.
            ImaNativeBridge.this.videoAdPlayer = videoAdPlayer;
        });
    }

    /**
     * Called by the IMA plugin when it wishes to issue ad requests for the
     * given ad breaks.
     *
     * @param adBreaksJson JSON list of ad breaks
     */
    @JavascriptInterface
    public void requestAds(final String adBreaksJson, final boolean playImmediately) {
        mainHandler.post(() -> {
            try {
                // Malformed JSON is printed, nothing is scheduled and currentAd stays as it was.
                List<AdBreak> adBreaks = adBreakParser.listFromJson(adBreaksJson);
                // false marks these breaks as not VMAP; playImmediately comes from the plugin.
                adsController.scheduleAdBreaks(adBreaks, false, playImmediately);
                // currentAd is taken after scheduleAdBreaks, so the error listener routes errors to
                // the ad created by this request.
                currentAd = adsController.adBreakTracker;
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @JavascriptInterface
    public void requestVmap(final String url) {
        // A VMAP request is a single URL and always plays immediately.
        mainHandler.post(() -> loadAdBreaks(new String[]{url}, true));
    }

    /**
     * Play a set of ads given their ad tags.
     *
     * @param schedule The ad tag URLs to play.
     */
    @JavascriptInterface
    public void playAd(final String[] schedule) {
        mainHandler.post(() -> loadAdBreaks(schedule, false));
    }

    /**
     * Pause / resume the currently running ad.
     */
    @JavascriptInterface
    public void pauseAd(final boolean shouldPause) {
        mainHandler.post(() -> {
            // With no ads manager yet, pause and resume are ignored.
            if (adsController.adsManager != null) {
                if (shouldPause) {
                    adsController.adsManager.pause();
                } else {
                    adsController.adsManager.resume();
                }
            }
        });
    }

    /**
     * Mute / unmute the currently active ad.
     */
    @JavascriptInterface
    public void mute(final boolean muted) {
        mainHandler.post(() -> {
            // Muting goes through the controller's playback controller rather than the ads manager
            // and has no null check, so init must have built the controller first.
            adsController.playbackController.setMuted(muted);
        });
    }

    /**
     * Skip the currently playing ad, if it can be skipped, otherwise,
     * do nothing.
     */
    @JavascriptInterface
    public void skipAd() {
        mainHandler.post(() -> {
            if (adsController.adsManager != null) {
                adsController.adsManager.skip();
            }
        });
    }

    /**
     * Set cue points.
     */
    @JavascriptInterface
    public void setCues(final float[] cuePoints) {
        // Runs on the calling thread without posting. Each offset becomes an advertisement marker
        // whose id is the offset's string form, so 10.5f gives id 10.5, and an empty array passes
        // an empty list.
        final List<CueMarker> points = new ArrayList<>(cuePoints.length);
        for (float offset : cuePoints) {
            final String id = String.valueOf(offset);
            points.add(new CueMarker(id, null, "Advertisement", "ads"));
        }
        playerApi.setCueMarkers(points);
    }

    /**
     * Destroy all active ad instances.
     */
    @JavascriptInterface
    public void destroy() {
        mainHandler.post(() -> {
            // Teardown order: destroy and drop the ads manager, remove the ad WebView from its
            // container, release the ads loader, drop the controller, then reset the video ad
            // player. A second call finds both fields null and does nothing.
            if (adsController != null) {
                if (adsController.adsManager != null) {
                    adsController.adsManager.destroy();
                    adsController.adsManager = null;
                }
                if (adsController.layerFixer != null) {
                    if (adsController.layerFixer.webView != null) {
                        // The layer fixer listens to this container's hierarchy, so removing the
                        // view also clears its webView field.
                        adsController.layerFixer.container.removeView(adsController.layerFixer.webView);
                    }
                }
                adsController.releaseAdsLoader();
                adsController = null;
            }
            if (videoAdPlayer != null) {
                videoAdPlayer.reset();
                videoAdPlayer = null;
            }
        });
    }

    /**
     * Each tag becomes an ad break with an empty offset, and the list is scheduled to play
     * immediately; an empty array schedules an empty list. This needs adsController, so init must
     * have run.
     */
    private void loadAdBreaks(final String[] adTags, final boolean isVmap) {
        final List<AdBreak> adBreaks = new ArrayList<>(adTags.length);
        for (String adTag : adTags) {
            AdBreak adBreak = new AdBreak.Builder().tag(adTag).offset("").build();
            adBreaks.add(adBreak);
        }
        adsController.scheduleAdBreaks(adBreaks, isVmap, true);
    }
}
