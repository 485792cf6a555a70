/*
 * Exposes DAI controls to the web page as a JavaScript interface named "DaiNativePlugin". Every
 * call except the cue point query is posted to one handler, so controller creation, stream
 * requests, pause, resume and teardown run one after another on that handler's thread. Setup
 * lifecycle events supply the IMA SDK settings, and those settings are handed to the controller at
 * init and again at each stream request. init must run before requestStream, resumeAd or pauseAd,
 * because those calls use the controller directly. Request outcomes go back to the page through
 * the player bridge's script runner.
 */
package com.jwplayer.ima.dai;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;

import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.jwplayer.api.configuration.ads.plugin.PluginAdvertisingConfig;
import com.jwplayer.api.serialization.playlist.ImaDaiSettingsSerializer;
import com.jwplayer.ima.ImaSettingsFactory;
import com.jwplayer.player.lifecycle.events.LifecycleEvent;
import com.jwplayer.player.lifecycle.events.listeners.CastLifecycleListener;
import com.jwplayer.playback.PlayerEventHandler;
import com.jwplayer.player.config.AdConfig;
import com.jwplayer.pub.api.FriendlyAdObstructions;
import com.jwplayer.pub.api.configuration.ads.dai.ImaDaiAdvertisingConfig;
import com.jwplayer.pub.api.media.ads.dai.ImaDaiSettings;
import com.longtailvideo.jwplayer.bridge.AdEventHandler;
import com.longtailvideo.jwplayer.core.PlayerApi;
import com.longtailvideo.jwplayer.core.PlayerBridge;
import com.longtailvideo.jwplayer.core.events.EventObservable;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;

import java.util.List;

import org.json.JSONException;

public final class DaiPluginBridge implements CastLifecycleListener {
    /**
     * Reset on every setup event and read later, when a posted runnable runs. If it is null, the
     * controller falls back to default settings built from the device locale.
     */
    private ImaSdkSettings sdkSettings;
    private final EventObservable<SetupEventType> setupEvents;

    // JavaScript Bridge
    final PlayerBridge jsExecutor;
    /**
     * Every page call that touches the controller, and the interface registration, go through this
     * handler.
     */
    private final Handler handler;

    // Context
    private final Context context;
    private final Lifecycle lifecycle;

    // Player Api
    private final PlayerApi playerApi;

    // Listener Objects
    private final PlayerEventHandler eventDispatcher;
    private final EventObservable<PlayerEventType> firstFrameEvents;
    private final EventObservable<PlaylistEventType> playlistItemEvents;
    private final EventObservable<SeekEventType> timeEvents;
    private final DaiControllerFactory controllerFactory;

    private final AdConfig adConfig;

    // Ad Container
    private final ViewGroup adContainer;

    // Views
    private final FriendlyAdObstructions friendlyObstructions;

    // Model Parser/Serializer
    private final ImaDaiSettingsSerializer jsonParser;

    // Controller
    private volatile DaiStreamController controller;

    /**
     * Passed to each new controller's event reporter, so ad events from every controller reach the
     * same handler.
     */
    private final AdEventHandler adEventHandler;

    /**
     * Stores its collaborators, listens for setup events, and posts the registration of itself as
     * the page's JavaScript interface.
     */
    public DaiPluginBridge(
            ViewGroup adContainer,
            WebView webView,
            Handler handler,
            Context context,
            Lifecycle lifecycle,
            PlayerApi playerApi,
            PlayerEventHandler eventDispatcher,
            PlayerBridge jsExecutor,
            DaiControllerFactory controllerFactory,
            EventObservable<PlayerEventType> firstFrameEvents,
            EventObservable<PlaylistEventType> playlistItemEvents,
            EventObservable<SeekEventType> timeEvents,
            FriendlyAdObstructions friendlyObstructions,
            AdConfig adConfig,
            ImaDaiSettingsSerializer jsonParser,
            EventObservable<SetupEventType> setupEvents,
            AdEventHandler adEventHandler) {
        this.adContainer = adContainer;
        this.handler = handler;
        this.context = context;
        this.lifecycle = lifecycle;
        this.playerApi = playerApi;
        this.eventDispatcher = eventDispatcher;
        this.jsExecutor = jsExecutor;
        this.controllerFactory = controllerFactory;

        this.firstFrameEvents = firstFrameEvents;
        this.playlistItemEvents = playlistItemEvents;
        this.timeEvents = timeEvents;

        this.friendlyObstructions = friendlyObstructions;
        this.adConfig = adConfig;
        this.jsonParser = jsonParser;
        this.setupEvents = setupEvents;

        this.adEventHandler = adEventHandler;

        setupEvents.addListener(SetupEventType.SETUP, this);

        // The name given here is the object name the page uses to call the methods annotated with
        // @JavascriptInterface.
        Runnable addJavascriptRunnable = () -> webView.addJavascriptInterface(DaiPluginBridge.this, "DaiNativePlugin");
        handler.post(addJavascriptRunnable);
    }

    @JavascriptInterface
    public void init() {
        // Each call builds a new controller with the current obstruction views and SDK settings,
        // and it replaces whatever controller the field held.
        Runnable initRunnable = () -> {
            List<View> obstructionList = friendlyObstructions.getList();
            controller = DaiControllerFactory.createController(
                    context,
                    lifecycle, // lifecycle
                    playerApi, // playerApi
                    eventDispatcher,
                    firstFrameEvents,
                    playlistItemEvents,
                    timeEvents,
                    adContainer, // viewGroup
                    adConfig,
                    obstructionList,
                    sdkSettings, // sdk setting
                    adEventHandler);
        };
        handler.post(initRunnable);
    }

    @JavascriptInterface
    public void requestStream(String streamRequest, final String failureStreamData) {
        Runnable requestStreamRunnable = () -> {
            ImaDaiSettings imaDaiSettings = null;
            try {
                imaDaiSettings = jsonParser.parseJson(streamRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Copies in the latest settings, then builds a fresh loader and display container. Any
            // settings change since init therefore applies to this request.
            controller.sdkSettings = sdkSettings;
            controller.initAdsLoader();
            controller.registerListeners();

            if (imaDaiSettings != null) {
                if (controller.adsLoader != null) {
                    controller.adsLoader.contentComplete();
                }

                // Calls the page's finishedDaiRequest with the stream data inside single quotes
                // and the success flag, for example finishedDaiRequest('x', false). Either the
                // failure path or the controller and player later invoke it.
                DaiStreamController.DaiRequestCallback requestCallback = result -> {
                    String resultScript = "playerInstance.plugins.daiPluginSdk.finishedDaiRequest('"
                            + result.streamData
                            + "', "
                            + result.success
                            + ");";
                    jsExecutor.runJavascript(resultScript, true, true);
                };
                // A previous stream's manager is destroyed before the new request, so its
                // listeners stop before the new stream's events arrive.
                if (controller.streamManager != null) {
                    controller.streamManager.destroy();
                    controller.streamManager = null;
                }
                AdsLoader loader = controller.adsLoader;
                // Removing before adding keeps the controller registered only once on this loader.
                controller.adsLoader.removeAdErrorListener(controller);
                controller.adsLoader.removeAdsLoadedListener(controller);
                controller.adsLoader.addAdErrorListener(controller);
                controller.adsLoader.addAdsLoadedListener(controller);
                StreamRequest request = null;
                // An asset key selects a live stream. Otherwise both a CMS id and a video id
                // select VOD, with DASH format only when the settings ask for it and HLS in every
                // other case.
                if (imaDaiSettings.getAssetKey() != null) {
                    request = controller.sdkFactory.createLiveStreamRequest(imaDaiSettings.getAssetKey(),
                            imaDaiSettings.getApiKey());
                } else if (imaDaiSettings.getCmsId() != null && imaDaiSettings.getVideoId() != null) {
                    request = controller.sdkFactory.createVodStreamRequest(imaDaiSettings.getCmsId(),
                            imaDaiSettings.getVideoId(),
                            imaDaiSettings.getApiKey());
                    if (imaDaiSettings.getStreamType() == ImaDaiSettings.StreamType.DASH) {
                        request.setFormat(StreamRequest.StreamFormat.DASH);
                    } else {
                        request.setFormat(StreamRequest.StreamFormat.HLS);
                    }
                }
                // If neither id set is present, no stream can be requested: the page hears the
                // request failed.
                if (request == null) {
                    requestCallback.onResult(new DaiRequestResult(failureStreamData, false));
                    return;
                }
                if (imaDaiSettings.getAdTagParameters() != null) {
                    request.setAdTagParameters(imaDaiSettings.getAdTagParameters());
                }
                // The callback is stored in two places. The controller uses it once to report an
                // ad error with the stored failure data. The player holds it as its pending load
                // callback.
                loader.requestStream(request);
                controller.failureStreamData = failureStreamData;
                controller.streamCallback = requestCallback;
                controller.videoStreamPlayer.pendingLoadCallback = requestCallback;
            } else {
                // Parsing failed, so no stream is requested: the ad break flag is cleared, the
                // loader is detached, the player listeners are dropped and the player is
                // refreshed.
                controller.inAdBreak = false;
                if (controller.adsLoader != null) {
                    controller.adsLoader.contentComplete();
                    controller.adsLoader.removeAdErrorListener(controller);
                    controller.adsLoader.removeAdsLoadedListener(controller);
                }
                controller.unregisterListeners();
                controller.playerInstance.refresh();
            }
        };
        handler.post(requestStreamRunnable);
    }

    @JavascriptInterface
    public String getPreviousCuePointForStreamTime(int currentTimeMs) {
        // Runs on the caller's thread: before init or after destroy there is no controller.
        DaiStreamController current = controller;
        return current != null ? current.getCuePointJson(currentTimeMs) : "";
    }

    @JavascriptInterface
    public void destroy() {
        Runnable destroyRunnable = () -> {
            if (controller != null) {
                controller.inAdBreak = false;
                if (controller.adsLoader != null) {
                    controller.adsLoader.contentComplete();
                    controller.adsLoader.removeAdErrorListener(controller);
                    controller.adsLoader.removeAdsLoadedListener(controller);
                    controller.adsLoader = null;
                }
                if (controller.streamManager != null) {
                    controller.streamManager.destroy();
                    controller.streamManager = null;
                }
                controller.unregisterListeners();

                if (controller.videoStreamPlayer != null) {
                    controller.videoStreamPlayer.eventBus.unsubscribe(controller.videoStreamPlayer);
                }

                controller = null;
            }
        };
        handler.post(destroyRunnable);
    }

    @JavascriptInterface
    public void resumeAd() {
        // The controller resumes only during an ad break.
        Runnable resumeRunnable = () -> controller.resume();
        handler.post(resumeRunnable);
    }

    @JavascriptInterface
    public void pauseAd(boolean userInitiated) {
        // The controller's pause acts only while an ad break is playing.
        Runnable pauseRunnable = () -> controller.pause();
        handler.post(pauseRunnable);
    }

    @Override
    public void onLifecycleEvent(LifecycleEvent e) {
        sdkSettings = null;
        if (e.playerConfig.getAdvertisingConfig() instanceof PluginAdvertisingConfig) {
            PluginAdvertisingConfig pluginAdvertisingConfig = (PluginAdvertisingConfig) e.playerConfig.getAdvertisingConfig();
            sdkSettings = ImaSettingsFactory.createSettings(ImaSdkFactory.getInstance(), pluginAdvertisingConfig.imaSettings);
        } else if (e.playerConfig.getAdvertisingConfig() instanceof ImaDaiAdvertisingConfig) {
            sdkSettings = ((ImaDaiAdvertisingConfig) e.playerConfig.getAdvertisingConfig()).getImaSdkSettings();
        }
    }
}
