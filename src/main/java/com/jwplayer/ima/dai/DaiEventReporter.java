package com.jwplayer.ima.dai;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdProgressInfo;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.jwplayer.ima.AdEventReporter;
import com.jwplayer.pub.api.media.ads.AdPosition;
import com.longtailvideo.jwplayer.bridge.AdEventHandler;

import java.util.Locale;
import java.util.Map;

/**
 * Reporter for DAI ad events. It labels ads "IMA_DAI" and uses an empty ad tag.
 */
public final class DaiEventReporter extends AdEventReporter {
    /**
     * Starts true, so progress is reported until a PAUSED event arrives.
     */
    boolean playing = true;
    private final String adPositionKey = "adposition";

    public DaiEventReporter(AdEventHandler pluginConfig) {
        super(pluginConfig);
        adTag = "";
    }

    public void reportAdEvent(
            AdEvent event, VideoProgressUpdate currentTime, StreamManager streamManager, Map<String, String> adParamsMap) {
        AdEvent.AdEventType type = event.getType();
        Ad ad = event.getAd();

        // Stored before dispatch because getAdPosition reads contentProgress for its duration.
        this.contentProgress = currentTime;

        switch (type) {
            case COMPLETED:
                adEventHandler.onAdComplete(createAdJson(ad, null));
                break;
            case CLICKED:
                adEventHandler.onAdClick(createAdJson(ad, null));
                break;
            case SKIPPED:
                adEventHandler.onAdSkipped(createAdJson(ad, null));
                break;
            case STARTED:
                reportStart(ad);
                reportPlay(ad);
                break;
            case PAUSED:
                playing = false;
                reportPause(ad);
                break;
            case RESUMED:
                playing = true;
                reportPlay(ad);
                break;
            case AD_PROGRESS:
                // Progress is not reported while paused.
                if (playing) {
                    AdProgressInfo progress = streamManager.getAdProgressInfo();
                    double adDuration = progress.getDuration();
                    double adTime = progress.getCurrentTime();
                    reportProgress(adTime, adDuration);
                }
                break;
            case AD_BREAK_STARTED:
                // Break events pass adParamsMap, so the computed adposition reaches the JSON.
                adEventHandler.onAdBreakStart(createAdJson(ad, adParamsMap));
                break;
            case AD_BREAK_ENDED:
                adEventHandler.onAdBreakEnd(createAdJson(ad, adParamsMap));
                break;
            default:
                break;
        }
    }

    @Override
    public String createAdJson(Ad ad, Map<String, String> adParamsMap) {
        this.adClient = "IMA_DAI";
        return super.createAdJson(ad, adParamsMap);
    }

    @Override
    public String getAdPosition(AdPodInfo podInfo) {
        double adPodTimeOffeset = podInfo.getTimeOffset();
        String adPosition;
        if (adPodTimeOffeset == 0) {
            adPosition = AdPosition.PRE.toString().toLowerCase(Locale.US);
        } else if (adPodTimeOffeset + podInfo.getMaxDuration() >= contentProgress.getDuration()) {
            adPosition = AdPosition.POST.toString().toLowerCase(Locale.US);
        } else {
            adPosition = AdPosition.MID.toString().toLowerCase(Locale.US);
        }
        return adPosition;
    }
}
