/*
 * Builds IMA-specific ad event JSON on top of the shared tracker. Each build first reads the
 * current progress from the video ad player given at construction and stamps a fixed client name,
 * and the position falls back to the pod's time offset when none was scheduled. The constructor
 * links itself into that player, so the player's position worker receives this tracker, and it
 * wires a viewable tracker whose callback reports an impression for the last started ad. An inner
 * counter tallies onAdEvent calls, one per ad error here, and ends the ad break once they reach
 * the initial count.
 */
package com.jwplayer.ima;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.jwplayer.pub.api.media.ads.AdPosition;
import com.longtailvideo.jwplayer.bridge.AdEventHandler;
import com.longtailvideo.jwplayer.core.events.EventObservable;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.PlayerEvent;
import com.longtailvideo.jwplayer.viewability.ViewableAdTracker;

import java.util.Map;

/**
 * Subclass of AdEventTracker customized for unique IMA handling
 */
public class ImaAd extends AdEventTracker {
    private final ImaVideoAdPlayer progressSource;
    private ViewableAdTracker viewableTracker;

    Ad ad;

    private Ad currentAd = null;
    AdCounter counter;

    private AdPosition position;

    /**
     * Constructor
     */
    public ImaAd(String contentId, AdEventHandler handler, EventObservable<AdEventType> adEvents, EventObservable<PlayerEvent> viewableEvents, final ImaVideoAdPlayer player, AdPosition position, int initialCount) {
        super(handler);

        this.adTag = contentId;
        this.progressSource = player;
        this.position = position;
        counter = new AdCounter(initialCount);
        // The player hands this field to the PositionTimer it creates when playback becomes ready,
        // so the link has to exist before playback starts.
        player.ad = this;
        viewableTracker = new ViewableAdTracker(
            adEvents,
            viewableEvents,
            new Runnable() {
                @Override
                public void run() {
                    // currentAd is null until sendAdStarted runs, so an ad start that fires earlier
                    // resolves its URL with a null ad.
                    eventSink.triggerAdViewableImpression(ImaAd.this.buildEventJson(currentAd, null));
                }
            }
        );
    }

    /**
     * Sets the ID of the content this ad was scheduled for
     */
    public final void setContentId(String contentId) {
        this.adTag = contentId;
    }

    @Override
    public final void sendAdError(AdErrorEvent adErrorEvent) {
        super.sendAdError(adErrorEvent);
        // Errors count toward the break end with a null ad.
        counter.onAdEvent(null);
    }

    @Override
    public final void sendAdStarted(Ad ad) {
        currentAd = ad;
        super.sendAdStarted(ad);
    }

    @Override
    public final String buildEventJson(final Ad ad, Map<String, String> stateParams) {
        // Progress is refreshed on every build, so each event carries the position at the moment
        // it fires.
        progress = progressSource.getAdProgress();
        clientName = "GOOGIMA_SDKS";
        return super.buildEventJson(ad, stateParams);
    }

    @Override
    protected final String describePosition(final AdPodInfo adPodInfo) {
        // A position given to the constructor wins. Only UNKNOWN parses the pod's time offset,
        // which is turned into a string by concatenation.
        AdPosition resolvedPosition = position != AdPosition.UNKNOWN ? position : AdPosition.fromString("" + adPodInfo.getTimeOffset());
        return resolvedPosition.toString();
    }

    final class AdCounter {
        int threshold;
        int count;

        public AdCounter(int threshold) {
            this.threshold = threshold;
            this.count = 0;
        }
        public final void onAdEvent(final Ad ad) {
            count++;
            // A threshold of zero or less never fires. With threshold 2, the first call leaves
            // count at 1, and the second reaches 2, fires the break end once and zeroes both
            // fields, so later calls count but never fire again.
            if (threshold > 0 && count >= threshold) {
                eventSink.triggerAdBreakEnd(ImaAd.this.buildEventJson(ad, null));
                threshold = 0;
                count = 0;
                ImaAd.this.viewableTracker.release();
            }
        }
    }
}
