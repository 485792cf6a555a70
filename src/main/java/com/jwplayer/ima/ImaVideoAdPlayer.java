/*
 * Plays IMA ads through the player manager's shared media player and reports playback back to the
 * IMA SDK callbacks. loadAd resolves the ad URL and loads it, and playAd requests play and
 * registers this player. State changes from the loaded player then drive onPlay, onResume, onPause
 * and onEnded, and they start or stop a PositionTimer that receives the ImaAd linked through the
 * ad field. Pause, volume, ended and error notifications go out only while adActive is set. reset,
 * reached from stopAd, release and onDestroy, stops the timer, releases the player if the manager
 * still holds it and clears the cached progress and URL.
 */
package com.jwplayer.ima;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.video.VideoSize;
import com.jwplayer.media.playback.AdPlayerRegistry;
import com.jwplayer.media.sources.SourceListener;
import com.jwplayer.source.resolver.SourceUrlResolver;
import com.jwplayer.internal.ima.PositionTimer;
import com.longtailvideo.jwplayer.core.PlayerApi;
import com.longtailvideo.jwplayer.core.PlayerLayer;
import com.longtailvideo.jwplayer.utils.lifecycle.LifecycleListener;
import com.longtailvideo.jwplayer.listeners.PlaybackListener;
import com.longtailvideo.jwplayer.player.PlayerManager;
import com.longtailvideo.jwplayer.player.PlayerWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Instance of {@link VideoAdPlayer} which works with JW Player plugin system.
 */
public class ImaVideoAdPlayer
    implements VideoAdPlayer, PlaybackListener, LifecycleListener, SourceListener {

    private final SourceUrlResolver urlResolver;
    // Required PlayerControls
    private final PlayerManager playerManager;
    private final PlayerApi playerApi;
    private final PlayerLayer playerCore;

    private AdPlayerRegistry adPlayerRegistry;

    // IMA stuff
    private final List<VideoAdPlayerCallback> callbacks = new ArrayList<>(1);
    private AdMediaInfo currentMedia;
    private PositionTimer positionWorker;
    private String currentUrl;
    /**
     * Set when a stream is loaded or played and cleared by reset; it gates most callback
     * notifications.
     */
    boolean adActive;
    /**
     * Last polled position and duration, -1 when unknown; the position is passed to the next load.
     */
    private long cachedPosition = -1L;
    private long cachedDuration = -1L;
    private boolean pendingLoad = false; // Set when a newly loaded ad has not reported onPlay yet

    // Ad handed to the position worker
    ImaAd ad;

    // The internal player we use for managing ad playback
    private PlayerWrapper mediaPlayer;

    private final ImaVideoAdPlayerLifecycleObserver lifecycleObserver;

    /**
     * Constructor
     */
    public ImaVideoAdPlayer(final Lifecycle lifecycle,
                     final PlayerManager playerManager,
                     final PlayerApi playerApi,
                     final PlayerLayer playerCore,
                     final AdPlayerRegistry adPlayerRegistry,
                     final SourceUrlResolver urlResolver) {
        this.playerApi = playerApi;
        this.playerCore = playerCore;
        this.playerManager = playerManager;
        this.adPlayerRegistry = adPlayerRegistry;
        this.urlResolver = urlResolver;
        this.lifecycleObserver = new ImaVideoAdPlayerLifecycleObserver(lifecycle,this);
    }

    private void notifyPaused() {
        if (adActive) {
            for (VideoAdPlayerCallback callback : callbacks) {
                callback.onPause(currentMedia);
            }
        }
    }

    private void notifyVolumeChanged(final int percentVolume) {
        if (adActive) {
            for (VideoAdPlayerCallback callback : callbacks) {
                callback.onVolumeChanged(currentMedia, percentVolume);
            }
        }
    }

    private void notifyEnded() {
        if (adActive) {
            for (VideoAdPlayerCallback callback : callbacks) {
                callback.onEnded(currentMedia);
            }
        }
    }

    @Override
    public VideoProgressUpdate getAdProgress() {
        VideoProgressUpdate retval;
        // Reports not ready when no ad is active, no player is loaded or the duration is still -1.
        if (!adActive || mediaPlayer == null || mediaPlayer.getDuration() == -1L) {
            retval = VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        } else {
            cachedPosition = mediaPlayer.getCurrentPosition();
            cachedDuration = mediaPlayer.getDuration();
            retval = new VideoProgressUpdate(cachedPosition, cachedDuration);
        }
        // Callbacks hear every poll, including the not-ready ones.
        for (VideoAdPlayerCallback callback : callbacks) {
            callback.onAdProgress(currentMedia, retval);
        }
        return retval;
    }

    @Override
    public void playAd(AdMediaInfo mediaInfo) {
        // adActive is set before startPlayback, so the ready-state transition reports onPlay for
        // this ad.
        adActive = true;
        currentMedia = mediaInfo;
        startPlayback();
        adPlayerRegistry.register(this);
    }

    @Override
    public void loadAd(AdMediaInfo mediaInfo, AdPodInfo podInfo) {
        String unprocessedAdUrl = mediaInfo.getUrl();
        String mediaUrl = urlResolver.resolve(unprocessedAdUrl);
        currentMedia = mediaInfo;
        // startStream sets adActive back to true, so it is true when loadAd returns.
        adActive = false;
        // A loaded ad starts from its beginning, not from the position polled for the last ad.
        cachedPosition = -1L;
        // Reloading the URL that is already loaded leaves pendingLoad false, so the next ready
        // state reports onResume instead of onPlay. After reset clears currentUrl, any URL counts
        // as new.
        pendingLoad = !mediaUrl.equals(currentUrl);
        startStream(mediaUrl);
    }

    @Override
    public void stopAd(AdMediaInfo mediaInfo) {
        currentMedia = mediaInfo;
        reset();
    }

    @Override
    public void pauseAd(AdMediaInfo mediaInfo) {
        currentMedia = mediaInfo;
        if (mediaPlayer == null) {
            return;
        }

        // Pauses only while the manager is still playing this ad's URL, so a pause for an ad
        // already replaced by other content does nothing.
        if (currentUrl != null && TextUtils.equals(currentUrl, playerManager.getCurrentUrl())) {
            mediaPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void release() {
        currentMedia = null;
        // Unlike stopAd, release also forgets the media and any pending onPlay.
        pendingLoad = false;
        reset();
    }

    @Override
    public void addCallback(VideoAdPlayerCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeCallback(VideoAdPlayerCallback callback) {
        callbacks.remove(callback);
    }

    public final void setMuted(final boolean muted) {
        // Needs a loaded player. The player volume is set to 0 or 1 and reported as 0 or 100
        // percent.
        mediaPlayer.setVolume(muted ? 0f : 1f);
        notifyVolumeChanged(muted ? 0 : 100);
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Buffering, pausing and ending cancel and drop the position timer. A ready state with
        // play requested restarts it, creating a new one if needed.
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                if (positionWorker != null) {
                    positionWorker.cancel();
                    positionWorker = null;
                }
                break;
            case Player.STATE_READY:
                if (playWhenReady) {
                    // The first ready-and-playing state after a load reports onPlay and tells the
                    // player API that an ad is playing; later ones are resumes.
                    if (pendingLoad) {
                        // Haven't started playing before, emit event
                        pendingLoad = false;
                        if (adActive) {
                            for (final VideoAdPlayerCallback callback : callbacks) {
                                callback.onPlay(currentMedia);
                            }
                            playerApi.notifyAdPlaying();
                        }
                    } else if (adActive) {
                        // Player was paused, now resumed back
                        for (final VideoAdPlayerCallback callback : callbacks) {
                            callback.onResume(currentMedia);
                        }
                    }

                    if (positionWorker == null) {
                        Log.e("IMADBG", "creating position worker with mMediaPlayer = " + mediaPlayer);
                        positionWorker = new PositionTimer(
                                mediaPlayer,
                                ad);
                    }
                    positionWorker.start();
                } else {
                    // A ready state without play requested means paused.
                    notifyPaused();
                    if (positionWorker != null) {
                        positionWorker.cancel();
                        positionWorker = null;
                    }
                }
                break;
            case Player.STATE_ENDED:
                if (positionWorker != null) {
                    positionWorker.cancel();
                    positionWorker = null;
                }
                // onEnded is sent after the timer stops, and only while adActive is set.
                notifyEnded();
                break;
        }
    }

    @Override
    public final void onError(final Exception error) {
        error.printStackTrace();
        // Errors are always printed but reach IMA only while an ad is active.
        if (adActive) {
            for (final VideoAdPlayerCallback callback : callbacks) {
                callback.onError(currentMedia);
            }
        }
    }

    public final void reset() {
        // Stop position worker
        if (positionWorker != null) {
            positionWorker.cancel();
            positionWorker = null;
        }

        // Release the ad player if it is still the current one
        if (mediaPlayer != null) {
            // If another player has replaced this one, the reference is kept and nothing is
            // released here.
            if (playerManager.getCurrentPlayer() == mediaPlayer) {
                playerManager.release(true);
                mediaPlayer = null;
            }
        }
        cachedPosition = -1L;
        cachedDuration = -1L;
        adActive = false;
        currentUrl = null;
    }

    @Override
    public int getVolume() {
        // Player volume runs from 0 to 1 and is scaled to percent, so 0.5 gives 50; with no player
        // it is 0.
        return (int) ((mediaPlayer != null ? mediaPlayer.getVolume() : 0f) * 100);
    }

    private void startStream(final String url) {
        currentUrl = url;
        adActive = true;
        // Any current player, ad or content, is released before the ad stream loads in its place.
        if (playerManager.getCurrentPlayer() != null) {
            playerManager.release(true);
        }
        // cachedPosition is passed through as it stands; it is -1 after loadAd or reset.
        mediaPlayer = playerManager.load(
                currentUrl,
                false,
                cachedPosition,
                false,
                -1,
                null,
                1.0f,
                null,
                false);
        // A null result leaves no listener attached, so no state changes are reported for this
        // load.
        if (mediaPlayer != null) {
            // The player core's current volume is reported to IMA right after loading.
            notifyVolumeChanged(playerCore.volume);
            mediaPlayer.getListeners().addListener(this);
        }
    }

    final void startPlayback() {
        adActive = true;
        // A missing player is loaded again from currentUrl before play is requested.
        if (mediaPlayer == null) {
            startStream(currentUrl);
        }
        if (mediaPlayer != null) {
            mediaPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public final void onDestroy() {
        release();
    }

    public final void onVideoSizeChanged(VideoSize videoSize) {
        // Intentionally empty
    }

    public final void onSeekCompleted() {
        // Intentionally empty
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, Object manifest) {
    }

    /** Another source plays: an ad still loaded is paused. */
    @Override
    public final void onDeactivated() {
        if (mediaPlayer != null) {
            mediaPlayer.setPlayWhenReady(false);
        }
    }
}
