// Stand-in for the Google IMA ads SDK's VideoAdPlayer: the player the SDK plays ads with, and the
// callbacks through which the player reports back. Only the members this SDK fills or calls.
package com.google.ads.interactivemedia.v3.api.player;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;

public interface VideoAdPlayer {
    VideoProgressUpdate getAdProgress();

    void loadAd(AdMediaInfo mediaInfo, AdPodInfo podInfo);

    void playAd(AdMediaInfo mediaInfo);

    void pauseAd(AdMediaInfo mediaInfo);

    void stopAd(AdMediaInfo mediaInfo);

    void release();

    void addCallback(VideoAdPlayerCallback callback);

    void removeCallback(VideoAdPlayerCallback callback);

    /** Percent, 0 to 100. */
    int getVolume();

    interface VideoAdPlayerCallback {
        void onPlay(AdMediaInfo mediaInfo);

        void onPause(AdMediaInfo mediaInfo);

        void onResume(AdMediaInfo mediaInfo);

        void onEnded(AdMediaInfo mediaInfo);

        void onError(AdMediaInfo mediaInfo);

        void onVolumeChanged(AdMediaInfo mediaInfo, int percentVolume);

        void onAdProgress(AdMediaInfo mediaInfo, VideoProgressUpdate progress);
    }
}
