/*
 * Drives the IMA ad flow for the player: it queues ad breaks, requests each break's tags one at a
 * time, and turns the loaded manager's events into player events and content blocking.
 * scheduleAdBreaks fills pendingAdBreaks; playNextAdBreak takes the head break and copies its tags
 * into pendingTagUrls; requestNextAdTag sends one tag through a fresh AdsLoader;
 * onAdsManagerLoaded wires up the resulting manager. A failed tag moves on to the next tag, an
 * emptied tag list moves on to the next break, and an emptied break queue unblocks content. An
 * entitlement result through onEnabledChanged can switch the whole flow off.
 */
package com.jwplayer.ima;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.jwplayer.adtag.AdTagParams;
import com.jwplayer.ima.loader.AdsLoaderFactory;
import com.jwplayer.pub.api.media.ads.AdBreak;
import com.jwplayer.pub.api.media.ads.AdPosition;
import com.longtailvideo.jwplayer.bridge.AdEventHandler;
import com.longtailvideo.jwplayer.core.PlayerApi;
import com.longtailvideo.jwplayer.core.PlayerLayer;
import com.longtailvideo.jwplayer.core.events.EventObservable;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.PlayerEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImaAdsController implements AdsLoader.AdsLoadedListener, AdsEnabledListener {
    private final AdEventHandler adEventHandler;
    private final ImaNativeBridge nativeBridge;
    private final ImaSdkFactory sdkFactory;
    private final PlayerContentProgressProvider contentProgressProvider;
    final WebViewLayerFixer layerFixer;
    final ImaVideoAdPlayer playbackController;
    private final PlayerApi playerApi;
    private final PlayerLayer muteState;
    private final EventObservable<PlayerEvent> viewableEvents;
    private final EventObservable<AdEventType> adEvents;
    private final SdkLoader sdkLoader;
    private AdsLoaderFactory loaderFactory;
    private ViewGroup adContainerView;
    private Context context;
    private ImaSdkSettings sdkSettings;
    private AdErrorEvent.AdErrorListener adErrorListener;
    private CopyOnWriteArrayList<AdBreak> pendingAdBreaks = new CopyOnWriteArrayList<>();
    private AdBreak currentAdBreak;
    private AdPosition currentPosition = AdPosition.UNKNOWN;
    private CopyOnWriteArrayList<String> pendingTagUrls = new CopyOnWriteArrayList<>();
    private boolean isPreRoll = false;
    private boolean autoPlay = false;
    private boolean adsLoaded = false;
    private AdsLoader adsLoader;
    AdsManager adsManager;
    ImaAd adBreakTracker;
    private boolean adsEnabled = true;
    boolean adsPlaying = false;
    private ImaAdsControllerLifecycleObserver lifecycleObserver;

    public ImaAdsController(ImaNativeBridge nativeBridge, ImaSdkFactory sdkFactory,
                            PlayerContentProgressProvider contentProgressProvider,
                            WebViewLayerFixer layerFixer,
                            ImaVideoAdPlayer playbackController,
                            PlayerApi playerApi, PlayerLayer muteState, EventObservable<PlayerEvent> viewableEvents,
                            EventObservable<AdEventType> adEvents, SdkLoader sdkLoader,
                            AdsLoaderFactory loaderFactory, ViewGroup adContainerView,
                            Context context, ImaSdkSettings sdkSettings,
                            AdErrorEvent.AdErrorListener adErrorListener,
                            Lifecycle lifecycle, Handler mainHandler,
                            AdEventHandler adEventHandler) {

        this.adEventHandler = adEventHandler;
        this.nativeBridge = nativeBridge;
        this.sdkFactory = sdkFactory;
        this.contentProgressProvider = contentProgressProvider;
        this.layerFixer = layerFixer;
        this.playbackController = playbackController;
        this.playerApi = playerApi;
        this.muteState = muteState;
        this.viewableEvents = viewableEvents;
        this.adEvents = adEvents;
        this.sdkLoader = sdkLoader;
        this.loaderFactory = loaderFactory;
        this.adContainerView = adContainerView;
        this.context = context;
        this.sdkSettings = sdkSettings;
        this.adErrorListener = adErrorListener;
        // The lifecycle observer is built in a task posted to the main handler, so the field stays
        // null until that task runs.
        mainHandler.post(
            () -> lifecycleObserver = new ImaAdsControllerLifecycleObserver(lifecycle, this)
        );
    }

    public final void scheduleAdBreaks(List<AdBreak> adBreaks, boolean playAsPreroll,
                                       boolean playImmediately) {
        // adBreaks must hold at least one break with at least one tag, since the first of each is
        // read here.
        final String DEBUG_TAG = adBreaks.get(0).getTag().get(0);
        if (adsEnabled) {
            sdkLoader.whenReady(this);
            isPreRoll = playAsPreroll;
            autoPlay = playImmediately;
            // Track ad breaks as they're played to avoid having to
            // create a new stream if one with the exact specs is already queued.
            boolean makeNewIMAStream = true;
            if (currentAdBreak != null) {
                boolean sameTags = currentAdBreak.getTag().equals(adBreaks.get(0).getTag());
                boolean noOffset = adBreaks.get(0).getOffset().equals("");
                boolean sameOffsets = currentAdBreak.getOffset().equals(adBreaks.get(0).getOffset());
                // A new stream is skipped only when a break is current and the first new break has
                // a non-empty offset with the same tag list and offset; a current "pre" break with
                // tags [A] scheduled again as "pre" with [A] reuses the stream, while an empty
                // offset always makes a new one.
                makeNewIMAStream = !(!noOffset && sameTags && sameOffsets);
            }
            if (makeNewIMAStream) {
                pendingAdBreaks.clear();
                // Scheduling replaces whatever breaks were still queued.
                pendingAdBreaks.addAll(adBreaks);
                AdBreak adBreak = adBreaks.get(0);
                AdPosition adPosition = AdPositionParser.parseAdPosition(adBreak);
                // A fresh tracker, built from the first break's first tag, its position and the
                // break count, is shared by the playback controller and the event listeners.
                final ImaAd tracker = new ImaAd(adBreak.getTag().get(0), adEventHandler, adEvents, viewableEvents, playbackController, adPosition, adBreaks.size());
                playbackController.ad = tracker;
                adBreakTracker = tracker;
                // A stream still held, such as a kept preroll manager, is destroyed before the new
                // breaks are requested.
                if (adsManager != null) {
                    adsManager.destroy();
                    adsManager = null;
                }
                playNextAdBreak();
            }
            else {
                final ImaAd tracker = adBreakTracker;
                final int adCount = adBreaks.size();
                // Reusing the stream only raises the tracker's threshold to the new break count,
                // never lowers it.
                if (tracker.counter.threshold < adCount) {
                    tracker.counter.threshold = adCount;
                }
                // An immediate start happens only once the manager has reported LOADED; before
                // that, the LOADED handler starts it because autoPlay is now set.
                if (playImmediately && adsLoaded) {
                    adsManager.start();
                }
            }
        }
        // If ads are disabled, further ad break triggers are ignored.
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        AdsManager adsManager = adsManagerLoadedEvent.getAdsManager();
        // A manager error is reported through the tracker and falls back to the next tag of the
        // same break, or to the next break when no tag is left.
        adsManager.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
            @Override
            public final void onAdError(AdErrorEvent event) {
                Log.e("IMADBG", "Ad Error: " + event.getError().getMessage());
                adBreakTracker.sendAdError(event);
                requestNextAdTag();
            }
        });
        AdEvent.AdEventListener adEventListener = new AdEvent.AdEventListener() {
            @Override
            public final void onAdEvent(AdEvent adEvent) {
                if (adEvent.getType() != AdEvent.AdEventType.AD_PROGRESS) {
                    Log.e("IMADBG", "Event: " + adEvent.getType());
                }
                ImaAd tracker = adBreakTracker;
                AdPosition adposition = currentPosition;
                String offset = currentAdBreak.getOffset();
                boolean isPre = isPreRoll;
                AdEvent.AdEventType type = adEvent.getType();
                Ad ad = adEvent.getAd();
                // This first switch turns the SDK event into player events; the second switch
                // below moves the controller's flow on.
                switch (type) {
                    case CLICKED: {
                        tracker.eventSink.triggerAdClick(tracker.buildEventJson(ad, null));
                        break;
                    }
                    case STARTED: {
                        AdPodInfo data = ad.getAdPodInfo();
                        if (data != null) {
                            final ImaAd.AdCounter counter = tracker.counter;
                            int numAdsInPod = data.getTotalAds();
                            // The threshold grows to the pod's ad count when the pod is larger, so
                            // one scheduled break that turns out to be a pod of 3 ads raises it to
                            // 3.
                            if (counter.threshold < numAdsInPod) {
                                counter.threshold = numAdsInPod;
                            }
                        }
                        ImaAd.AdCounter adCount = tracker.counter;
                        // Break start is sent only for the first ad of the break, while the
                        // counter is still 0.
                        if (adCount.count == 0) {
                            tracker.eventSink.triggerAdBreakStart(tracker.buildEventJson(ad, null));
                        }

                        tracker.ad = adEvent.getAd();
                        tracker.sendAdStarted(adEvent.getAd());
                        tracker.sendAdPlaying(adEvent.getAd());
                        break;
                    }
                    // Skipped and completed ads clear the current ad and advance the counter.
                    case SKIPPED: {
                        tracker.ad = null;
                        tracker.eventSink.triggerAdSkipped(tracker.buildEventJson(ad, null));
                        tracker.counter.onAdEvent(adEvent.getAd());
                        break;
                    }
                    case COMPLETED: {
                        tracker.ad = null;
                        tracker.eventSink.triggerAdComplete(tracker.buildEventJson(ad, null));
                        tracker.counter.onAdEvent(adEvent.getAd());
                        break;
                    }
                    case LOG: {
                        Objects.toString(adEvent.getAdData());
                        break;
                    }
                    case LOADED:
                        // A preroll request reports "pre" whatever the offset; otherwise the
                        // parsed position is used, so offset "30" reports adposition "mid" and
                        // offset "30".
                        AdPosition displayPosition = isPre ? AdPosition.PRE : adposition;

                        Map<String, String> requestData = new HashMap<>();
                        requestData.put("adposition", displayPosition.toString().toLowerCase(Locale.US));
                        requestData.put("offset", offset.toLowerCase(Locale.US));
                        tracker.eventSink.triggerAdRequest(tracker.buildEventJson(null, requestData));
                        break;
                    case CONTENT_RESUME_REQUESTED:
                        // When content resumes while an ad is still current, that ad is reported
                        // complete.
                        if (tracker.ad != null) {
                            String json = tracker.buildEventJson(tracker.ad, null);
                            tracker.eventSink.triggerAdComplete(json);
                        }
                        break;
                    case PAUSED:
                        tracker.sendAdPaused(adEvent.getAd());
                        break;
                    case RESUMED:
                        tracker.sendAdPlaying(adEvent.getAd());
                        break;
                }
                // Acts on the controller's own state after the event has been reported above.
                switch (adEvent.getType()) {
                    case LOADED:
                        adsLoaded = true;
                        // With autoPlay unset, the loaded manager waits for a later
                        // scheduleAdBreaks call with playImmediately.
                        if (autoPlay) {
                            adsPlaying = true;
                            adsManager.start();
                        }
                        break;
                    case CONTENT_PAUSE_REQUESTED:
                        // Content is blocked by running script in the player while the SDK plays
                        // an ad.
                        nativeBridge.player.runJavascript("playerInstance.plugins.imaPluginSdk.blockContent();", true, true);
                        return;
                    case RESUMED:
                        adsPlaying = true;
                        playbackController.startPlayback();
                        return;
                    case ALL_ADS_COMPLETED: {
                        // Every ad of this manager is done: the break is dropped, the loader
                        // released, and the next queued break requested.
                        currentAdBreak = null;
                        releaseAdsLoader();
                        playNextAdBreak();
                        break;
                    }
                    case CONTENT_RESUME_REQUESTED:
                        // Content is unblocked only when no break is queued.
                        unblockContentIfNoBreaks();
                        return;
                }
            }
        };
        adsManager.addAdEventListener(adEventListener);
        adsManager.init();
        // Cue points are read after init and handed on only for a preroll request.
        if (isPreRoll) {
            List<Float> adCuePoints = adsManager.getAdCuePoints();
            float[] arr = new float[adCuePoints.size()];
            for (int i = 0; i < adCuePoints.size(); ++i) {
                arr[i] = adCuePoints.get(i);
            }
            // Pass the ad cue points on to the player.
            nativeBridge.setCues(arr);
        }
        // The field holds the new manager only from here, so until then this.adsManager keeps its
        // previous value; the listeners above use the local manager.
        this.adsManager = adsManager;
    }

    @Override
    public final void onEnabledChanged(boolean canPlayAds) {
        // Enabling only sets the flag; disabling also stops auto start, drops queued breaks and
        // unblocks content.
        adsEnabled = canPlayAds;
        if (!canPlayAds) {
            autoPlay = false;
            pendingAdBreaks.clear();
            unblockContentIfNoBreaks();
        }
    }

    /**
     * Returns true after unblocking when no break is queued; a non-preroll manager is destroyed
     * then, while a preroll manager is kept until scheduleAdBreaks destroys it.
     */
    private boolean unblockContentIfNoBreaks() {
        if (pendingAdBreaks.size() <= 0) {
            nativeBridge.player.runJavascript("playerInstance.plugins.imaPluginSdk.unblockContent();", true, true);
            if (adsManager != null && !isPreRoll) {
                adsManager.destroy();
                adsManager = null;
            }
            return true;
        }
        return false;
    }

    private void playNextAdBreak() {
        // Remove any leftover view from the ad container
        if (layerFixer.webView != null) {
            layerFixer.container.removeView(layerFixer.webView);
        }
        // With an empty queue this ends the chain after unblocking content.
        if (unblockContentIfNoBreaks()) return;

        AdBreak adBreak = pendingAdBreaks.get(0);
        currentAdBreak = adBreak;
        currentPosition = AdPositionParser.parseAdPosition(adBreak);
        pendingTagUrls.clear();
        pendingTagUrls.addAll(adBreak.getTag());
        // The break leaves the queue only after its tags have been copied.
        pendingAdBreaks.remove(0);

        requestNextAdTag();
    }

    private void requestNextAdTag() {
        // Exhausted tags move on to the next break; this recursion with playNextAdBreak ends once
        // a tag is sent or the break queue is empty.
        if (pendingTagUrls.size() <= 0) {
            playNextAdBreak();
            return;
        }
        // dequeue next tag
        String adTagUrl = pendingTagUrls.get(0);
        pendingTagUrls.remove(0);

        adBreakTracker.setContentId(adTagUrl);
        AdsRequest adsRequest = sdkFactory.createAdsRequest();
        adsRequest.setAdTagUrl(adTagUrl);
        // The current break's custom params are added to the tag URL, and nothing changes when it
        // has none.
        AdTagParams.applyCustomParams(adsRequest, currentAdBreak.getCustomParams());
        adsRequest.setContentProgressProvider(contentProgressProvider);
        adsRequest.setAdWillPlayMuted(muteState.isMuted);
        // Cleared so scheduleAdBreaks does not start a manager before this request's LOADED
        // arrives.
        adsLoaded = false;
        // The previous tag's loader is released before its replacement is made.
        releaseAdsLoader();
        adsLoader = AdsLoaderFactory.createAdsLoader(sdkFactory, adContainerView, playbackController, context, sdkSettings, adErrorListener, this);
        adsLoader.requestAds(adsRequest);
    }

    final void releaseAdsLoader() {
        // Listeners are removed before release so the old loader no longer calls back; the null
        // check makes repeat calls, such as from the lifecycle observer's destroy handler, do
        // nothing.
        if (adsLoader != null) {
            adsLoader.removeAdErrorListener(adErrorListener);
            adsLoader.removeAdsLoadedListener(this);
            adsLoader.release();
            adsLoader = null;
        }
    }
}
