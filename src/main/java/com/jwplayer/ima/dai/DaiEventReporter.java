/*
 * Turns IMA DAI ad events into the player's ad callbacks. A pause/play flag suppresses progress
 * while an ad is paused. Ad positions are worked out from pod timing and the stream duration
 * recorded for each event.
 */
package com.jwplayer.ima.dai;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdProgressInfo;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.jwplayer.ima.AdEventTracker;
import com.jwplayer.pub.api.media.ads.AdPosition;
import com.longtailvideo.jwplayer.bridge.AdEventHandler;

import java.util.Locale;
import java.util.Map;

public final class DaiEventReporter extends AdEventTracker {
    /**
     * Starts true, is cleared by PAUSED and is set by STARTED and RESUMED. The controller also
     * reads and writes it to decide whether a pause applies.
     */
    boolean playing = true;
    private final String adPositionKey = "adposition";

    public DaiEventReporter(AdEventHandler eventHandler) {
        super(eventHandler);
        // DAI streams have no VAST tag, so the inherited tag field is blanked before any event
        // JSON is built.
        adTag = "";
    }

    /**
     * Each event type is sent to its own sink call. Types not listed, such as CUEPOINTS_CHANGED,
     * are dropped. Only the ad-break start and end events carry the controller's position map;
     * single-ad events pass null.
     */
    public void reportAdEvent(
            AdEvent event, VideoProgressUpdate currentTime, StreamManager streamManager, Map<String, String> adParamsMap) {
        AdEvent.AdEventType type = event.getType();
        Ad ad = event.getAd();

        // Stored before dispatch because describePosition reads progress for its duration.
        this.progress = currentTime;

        switch (type) {
            case COMPLETED:
                eventSink.triggerAdComplete(buildEventJson(ad, null));
                break;
            case CLICKED:
                eventSink.triggerAdClick(buildEventJson(ad, null));
                break;
            case SKIPPED:
                eventSink.triggerAdSkipped(buildEventJson(ad, null));
                break;
            case STARTED:
                // A new ad plays, even if the last one was paused and never resumed.
                playing = true;
                sendAdStarted(ad);
                sendAdPlaying(ad);
                break;
            case PAUSED:
                playing = false;
                sendAdPaused(ad);
                break;
            case RESUMED:
                playing = true;
                sendAdPlaying(ad);
                break;
            case AD_PROGRESS:
                // Progress comes from the stream manager, not from the content time passed in, and
                // is skipped while paused so no ticks appear between a pause and the next resume
                // or start.
                if (playing) {
                    AdProgressInfo progress = streamManager.getAdProgressInfo();
                    double adDuration = progress.getDuration();
                    double adTime = progress.getCurrentTime();
                    sendProgress(adTime, adDuration);
                }
                break;
            case AD_BREAK_STARTED:
                eventSink.triggerAdBreakStart(buildEventJson(ad, adParamsMap));
                break;
            case AD_BREAK_ENDED:
                eventSink.triggerAdBreakEnd(buildEventJson(ad, adParamsMap));
                break;
            default:
                break;
        }
    }

    @Override
    public String buildEventJson(Ad ad, Map<String, String> adParamsMap) {
        // Set on every call so each event JSON built by the superclass is labelled with this DAI
        // client name.
        this.clientName = "IMA_DAI";
        return super.buildEventJson(ad, adParamsMap);
    }

    @Override
    public String describePosition(AdPodInfo podInfo) {
        double adPodTimeOffset = podInfo.getTimeOffset();
        String adPosition;
        if (adPodTimeOffset == 0) {
            adPosition = AdPosition.PRE.toString().toLowerCase(Locale.US);
        } else if (adPodTimeOffset + podInfo.getMaxDuration() >= progress.getDuration()) {
            adPosition = AdPosition.POST.toString().toLowerCase(Locale.US);
        } else {
            adPosition = AdPosition.MID.toString().toLowerCase(Locale.US);
        }
        return adPosition;
    }
}
