// Stand-in for the Google IMA ads SDK's AdsLoader. Only the members this SDK calls. No ad service
// is reached: each request is answered at once through the loaded listeners with a manager that
// holds no ads, so it raises no ad events and no errors and has no cue points.
package com.google.ads.interactivemedia.v3.api;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdsLoader {
    private final List<AdsLoadedListener> loadedListeners = new CopyOnWriteArrayList<>();

    AdsLoader() {
    }

    /** No error is ever raised, so error listeners are not kept. */
    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void removeAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.remove(listener);
    }

    public void requestAds(AdsRequest request) {
        // The listeners run before this returns, unlike IMA, which answers requests
        // asynchronously.
        answer(new Loaded(new EmptyAdsManager(), null));
    }

    public void requestStream(StreamRequest request) {
        answer(new Loaded(null, new EmptyStreamManager()));
    }

    /** There are no post-rolls to play. */
    public void contentComplete() {
    }

    public void release() {
    }

    private void answer(AdsManagerLoadedEvent event) {
        for (AdsLoadedListener listener : loadedListeners) {
            listener.onAdsManagerLoaded(event);
        }
    }

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    private static final class Loaded implements AdsManagerLoadedEvent {
        private final AdsManager adsManager;
        private final StreamManager streamManager;

        Loaded(AdsManager adsManager, StreamManager streamManager) {
            this.adsManager = adsManager;
            this.streamManager = streamManager;
        }

        @Override
        public AdsManager getAdsManager() {
            return adsManager;
        }

        @Override
        public StreamManager getStreamManager() {
            return streamManager;
        }
    }

    /** Holds no ads: nothing to play, so every command does nothing. */
    private static final class EmptyAdsManager implements AdsManager {
        @Override
        public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        }

        @Override
        public void addAdEventListener(AdEvent.AdEventListener listener) {
        }

        @Override
        public void init() {
        }

        @Override
        public void start() {
        }

        @Override
        public void pause() {
        }

        @Override
        public void resume() {
        }

        @Override
        public void skip() {
        }

        @Override
        public void destroy() {
        }

        @Override
        public List<Float> getAdCuePoints() {
            return Collections.emptyList();
        }
    }

    /** Holds no ads: no cue points, and no ad is ever current. */
    private static final class EmptyStreamManager implements StreamManager {
        @Override
        public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        }

        @Override
        public void addAdEventListener(AdEvent.AdEventListener listener) {
        }

        @Override
        public void init() {
        }

        @Override
        public void destroy() {
        }

        @Override
        public List<CuePoint> getCuePoints() {
            return Collections.emptyList();
        }

        @Override
        public AdProgressInfo getAdProgressInfo() {
            return null;
        }

        @Override
        public Ad getCurrentAd() {
            return null;
        }

        @Override
        public CuePoint getPreviousCuePointForStreamTime(double streamTime) {
            return null;
        }
    }
}
