/*
 * Runs one DAI session. It builds the ads loader and display container, takes the stream manager
 * when IMA has loaded it, and sends each ad event, together with a computed ad position, to the
 * event reporter. Player time, first-frame and playlist-item events keep the last stream time and
 * refresh the player. Pause and resume, from the page or from the lifecycle, are sent through the
 * same ad event path as synthetic events, so reporting stays consistent. The bridge reads and
 * writes several package-visible fields directly: the loader, the manager, the callback and the ad
 * break flag.
 */
package com.jwplayer.ima.dai;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.CuePoint;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.jwplayer.pub.api.events.FirstFrameEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.markers.CueMarker;
import com.longtailvideo.jwplayer.core.PlayerApi;
import com.longtailvideo.jwplayer.core.events.EventObservable;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The controller listens to the loader, to the stream manager, and to player events; one object
 * handles all of them.
 */
public final class DaiStreamController implements
        AdErrorEvent.AdErrorListener,
        AdEvent.AdEventListener,
        AdsLoader.AdsLoadedListener,
        VideoPlayerEvents.OnFirstFrameListener,
        VideoPlayerEvents.OnPlaylistItemListener,
        VideoPlayerEvents.OnTimeListener {
    // Sdk Fields
    final ImaSdkFactory sdkFactory;
    /**
     * May arrive null. initAdsLoader then creates defaults and stores them, and the bridge
     * overwrites this field before each stream request.
     */
    ImaSdkSettings sdkSettings;
    /**
     * Replaced by every initAdsLoader call; the bridge nulls it on destroy.
     */
    AdsLoader adsLoader;
    private StreamDisplayContainer displayContainer;
    /**
     * Null until onAdsManagerLoaded runs. Ad events, pause and resume read it without a check,
     * because they come only after a stream has loaded.
     */
    StreamManager streamManager;
    PlayerApi playerInstance;

    // Listener Objects
    ImaDaiStreamPlayer videoStreamPlayer;
    /**
     * Cleared after one failure report, so a single request reports at most one error.
     */
    DaiRequestCallback streamCallback;

    // Context
    private final Context context;

    // Event observables
    private final EventObservable<PlayerEventType> firstFrameEvents;
    private final EventObservable<PlaylistEventType> playlistItemEvents;
    private final EventObservable<SeekEventType> timeEvents;

    // Ad Container
    private final ViewGroup adContainer;
    /**
     * Each display container that initAdsLoader builds registers these views as overlays.
     */
    private List<View> overlayViews;

    // Lifecycle Observer
    private DaiStreamControllerLifecycleObserver lifecycleObserver;

    /**
     * Set by the bridge with each request and sent back unchanged when an ad error occurs.
     */
    String failureStreamData;

    // Event Reporter
    private final DaiEventReporter eventReporter;

    private final String emptyString = "";
    private final String adPositionKey = "adposition";

    // Logger
    private DaiLogger logger;

    // State Variables
    boolean inAdBreak = false;

    // Current Time
    private TimeEvent lastTimeEvent;

    public DaiStreamController(
            Context context,
            Lifecycle lifecycle,
            ImaDaiStreamPlayer videoStreamPlayer,
            DaiLogger logger,
            PlayerApi playerInstance,
            EventObservable<PlayerEventType> firstFrameEvents,
            EventObservable<PlaylistEventType> playlistItemEvents,
            EventObservable<SeekEventType> timeEvents,
            ViewGroup adContainer,
            List<View> overlayViews,
            ImaSdkSettings sdkSettings,
            DaiEventReporter eventReporter,
            ImaSdkFactory sdkFactory) {
        this.context = context;

        this.playerInstance = playerInstance;
        this.firstFrameEvents = firstFrameEvents;
        this.playlistItemEvents = playlistItemEvents;
        this.timeEvents = timeEvents;
        this.adContainer = adContainer;
        this.sdkSettings = sdkSettings;
        this.sdkFactory = sdkFactory;
        this.videoStreamPlayer = videoStreamPlayer;
        this.logger = logger;
        this.overlayViews = overlayViews;
        // Runs after overlayViews is assigned, so the first loader registers the overlays too.
        initAdsLoader();

        this.eventReporter = eventReporter;

        // The observer adds itself to the lifecycle, so activity pause and resume reach pause()
        // and resume() from here on.
        lifecycleObserver = new DaiStreamControllerLifecycleObserver(lifecycle, this);
        registerListeners();
    }

    /**
     * Builds a new display container and loader from the current settings. When the settings have
     * no language, the device locale is used in lowercase: en_US becomes "en_us". The loader is
     * returned with no listeners; the bridge attaches them.
     */
    void initAdsLoader() {
        if (sdkSettings == null) {
            sdkSettings = sdkFactory.createImaSdkSettings();
            sdkSettings.setLanguage(
                    context.getResources().getConfiguration().locale.toString().toLowerCase(
                            Locale.US));
        }

        if (sdkSettings.getLanguage() == null || sdkSettings.getLanguage().isEmpty()) {
            sdkSettings.setLanguage(
                    context.getResources().getConfiguration().locale.toString().toLowerCase(
                            Locale.US));
        }

        sdkSettings.setPlayerType("DAISamplePlayer");

        displayContainer = sdkFactory.createStreamDisplayContainer();
        displayContainer.setVideoStreamPlayer(videoStreamPlayer);
        displayContainer.setAdContainer(adContainer);
        // Loop through all registered overlay views and add them here
        if (overlayViews != null) {
            for (View overlayView : overlayViews) {
                displayContainer.registerVideoControlsOverlay(overlayView);
            }
        }

        adsLoader = sdkFactory.createAdsLoader(context, sdkSettings, displayContainer);
    }

    @Override
    public void onAdError(AdErrorEvent event) {
        // The error is reported first; the request's callback then hears of the failure, if one is
        // still pending.
        eventReporter.sendAdError(event);

        String errorMessage = String.format("Error: %s\n", event.getError().getMessage());
        if (logger != null) {
            logger.log(errorMessage);
        }
        if (logger != null) {
            logger.log("Playing fallback Url\n");
        }
        if (streamCallback != null) {
            // Reports failure with the saved failureStreamData, then clears the callback so the result
            // is delivered only once.
            streamCallback.onResult(new DaiRequestResult(failureStreamData, false));
            streamCallback = null;
        }
    }

    @Override
    public void onTime(TimeEvent timeEvent) {
        lastTimeEvent = timeEvent;
    }

    @Override
    public void onAdEvent(final AdEvent event) {
        VideoProgressUpdate adProgress = displayContainer.getVideoStreamPlayer().getContentProgress();
        switch (event.getType()) {
            case AD_BREAK_STARTED:
                inAdBreak = true;
                break;
            case AD_BREAK_ENDED:
                inAdBreak = false;
                break;
            default:
                break;
        }

        // The map stays null when the event carries an ad or no time event has arrived yet; the
        // reporter then builds its JSON without ad parameters.
        HashMap<String, String> adParamsMap = null;
        Ad adData = event.getAd();
        if (adData == null && lastTimeEvent != null) {
            List<CuePoint> cuePoints = streamManager.getCuePoints();
            adParamsMap = new HashMap<>();
            if (!cuePoints.isEmpty()) {
                // Times are cut down to whole seconds: 12.7 becomes 12, and cue point bounds are
                // cut the same way.
                int streamTime = (int)lastTimeEvent.getPosition();
                CuePoint adMarker = null;
                for (CuePoint point : cuePoints) {
                    int start = (int)point.getStartTime();
                    int end = (int)point.getEndTime();
                    if (streamTime >= start && streamTime <= end) {
                        adMarker = point;
                        break;
                    }
                }
                // If no cue point holds the current time, the break is placed at that time.
                int adBreakStart = adMarker != null ? (int)adMarker.getStartTime() : streamTime;
                CuePoint lastPoint = cuePoints.get(cuePoints.size() - 1);
                int lastPointStartTime = (int)lastPoint.getStartTime();
                int lastPointEndTime = (int)lastPoint.getEndTime();
                // Example with cue points 0-30, 300-330 and 900-930: a time of 10 gives start 0,
                // so "pre"; 310 gives start 300, so "mid"; 905 lies within the last point, so
                // "post".
                if (adBreakStart == 0) {
                    adParamsMap.put(adPositionKey, "pre");
                } else if (adBreakStart >= lastPointStartTime && adBreakStart <= lastPointEndTime) {
                    adParamsMap.put(adPositionKey, "post");
                } else {
                    adParamsMap.put(adPositionKey, "mid");
                }
            } else {
                // With no cue points, the event is treated as a pre-roll.
                adParamsMap.put(adPositionKey, "pre");
            }
        }

        eventReporter.reportAdEvent(event, adProgress, streamManager, adParamsMap);
        if (event.getType() == AdEvent.AdEventType.CUEPOINTS_CHANGED && playerInstance != null) {
            updateCueMarkers(playerInstance, streamManager.getCuePoints());
        }
    }

    public void resume() {
        // Acts only inside an ad break. It restarts the stream player, then sends a synthetic
        // RESUMED event through onAdEvent so the reporter emits a play callback, exactly as a real
        // resume would.
        if (eventReporter != null && videoStreamPlayer != null && inAdBreak) {
            videoStreamPlayer.playerManager.resumePlayback();
            videoStreamPlayer.player.setPlayWhenReady(true);
            final AdEvent.AdEventType type = AdEvent.AdEventType.RESUMED;
            final AdEvent event = new AdEvent() {
                @Override
                public AdEvent.AdEventType getType() {
                    return type;
                }

                @Override
                public Ad getAd() {
                    // The current ad is read when the reporter asks for it, not when the event is
                    // created.
                    return streamManager.getCurrentAd();
                }

                @Override
                public Map<String, String> getAdData() {
                    return null;
                }
            };
            onAdEvent(event);
            eventReporter.playing = true;
        }
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
        streamManager = event.getStreamManager();
        streamManager.addAdErrorListener(this);
        streamManager.addAdEventListener(this);
        streamManager.init();
    }

    /**
     * Sends one marker for each non-pre-roll cue point, keyed by its start as text: 300.0 becomes
     * "300.0". A null list leaves the player's markers unchanged, while an empty list or one
     * holding only pre-rolls sets no markers.
     */
    private static void updateCueMarkers(PlayerApi player, List<CuePoint> cuePoints) {
        if (cuePoints != null) {
            List<CueMarker> cueMarkers = new ArrayList<>();
            for (int i = 0; i < cuePoints.size(); i++) {
                CuePoint cuePoint = cuePoints.get(i);
                boolean isPreroll = cuePoint.getStartTime() == 0;
                if (!isPreroll) {
                    String start = String.valueOf(cuePoint.getStartTime());
                    cueMarkers.add(new CueMarker(start, null, "Advertisement", "ads"));
                }
            }
            player.setCueMarkers(cueMarkers);
        }
    }

    /**
     * Converts milliseconds to seconds (65000 becomes 65.0) and asks IMA for the cue point before
     * that time. The result is empty when there is no stream, no cue point, or the cue point has
     * already played; otherwise it is {"start":..,"end":..} in seconds.
     */
    public String getCuePointJson(int currentTimeMs) {
        if (streamManager == null) {
            return emptyString;
        }
        CuePoint cuePoint = streamManager.getPreviousCuePointForStreamTime(currentTimeMs / 1000.0);
        if (cuePoint == null || cuePoint.isPlayed()) {
            return emptyString;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("start", cuePoint.getStartTime());
            jsonObject.put("end", cuePoint.getEndTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public void registerListeners() {
        // Adds this controller to all three player observables; unregisterListeners removes it
        // from the same three.
        playlistItemEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        firstFrameEvents.addListener(PlayerEventType.FIRST_FRAME, this);
        timeEvents.addListener(SeekEventType.TIME, this);
    }

    public void unregisterListeners() {
        playlistItemEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        firstFrameEvents.removeListener(PlayerEventType.FIRST_FRAME, this);
        timeEvents.removeListener(SeekEventType.TIME, this);
    }

    public void pause() {
        // Only a playing ad break is paused, so a second pause does nothing until a resume; the
        // break stays on, so resume plays it again.
        if (eventReporter != null && videoStreamPlayer != null && inAdBreak && eventReporter.playing) {
            // The flag is cleared before the synthetic event, and the reporter's PAUSED case
            // clears it again as it sends the paused callback.
            eventReporter.playing = false;
            final AdEvent.AdEventType type = AdEvent.AdEventType.PAUSED;
            final AdEvent event = new AdEvent() {
                @Override
                public AdEvent.AdEventType getType() {
                    return type;
                }

                @Override
                public Ad getAd() {
                    return streamManager.getCurrentAd();
                }

                @Override
                public Map<String, String> getAdData() {
                    return null;
                }
            };
            onAdEvent(event);
        }
    }

    /**
     * Receives diagnostic text from the controller, such as ad error messages.
     */
    public interface DaiLogger {
        void log(String message);
    }

    /**
     * Called with the outcome of a stream request, on success or on failure.
     */
    public interface DaiRequestCallback {
        void onResult(DaiRequestResult result);
    }

    @Override
    public void onPlaylistItem(PlaylistItemEvent event) {
        playerInstance.refresh();
    }

    @Override
    public void onFirstFrame(FirstFrameEvent event) {
        playerInstance.refresh();
    }
}
