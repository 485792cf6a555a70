// Stand-in for com.google.android.gms.cast.framework.media.RemoteMediaClient (Google Cast SDK). It keeps what was
// loaded and what the commands set, tells its callbacks after each change, and answers each request at once: a
// command succeeds only while media is loaded and not stopped. No clock runs, so progress listeners are held only.
// Player states: 1 idle, 2 playing, 3 paused.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class RemoteMediaClient {
    private final List<Callback> callbacks = new ArrayList<>();
    private final Set<ProgressListener> progressListeners = new LinkedHashSet<>();
    private final MediaQueue mediaQueue = new MediaQueue();
    private int playerState;
    private long position;
    private boolean mute;
    // A media element starts at full volume.
    private double volume = 1.0;
    private long[] activeTrackIds;
    private double playbackRate = 1.0;

    /** Null until media is loaded. */
    public MediaStatus getMediaStatus() {
        MediaQueueItem item = getCurrentItem();
        return item == null ? null : new MediaStatus(item.getMedia(), activeTrackIds, mute, volume);
    }

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public boolean addProgressListener(ProgressListener listener, long periodMs) {
        return progressListeners.add(listener);
    }

    public void removeProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    /** Replaces the queue with the request's media, playing it at once when autoplay is set. */
    public PendingResult<MediaChannelResult> load(MediaLoadRequestData request) {
        mediaQueue.items.clear();
        mediaQueue.items.add(new MediaQueueItem(request.getMediaInfo()));
        position = request.getCurrentTime();
        playerState = Boolean.TRUE.equals(request.getAutoplay()) ? 2 : 3;
        activeTrackIds = null;
        return statusChanged();
    }

    public PendingResult<MediaChannelResult> play() {
        return command(() -> playerState = 2);
    }

    public PendingResult<MediaChannelResult> pause() {
        return command(() -> playerState = 3);
    }

    public PendingResult<MediaChannelResult> stop() {
        return command(() -> playerState = 1);
    }

    public PendingResult<MediaChannelResult> setStreamMute(boolean mute) {
        return command(() -> this.mute = mute);
    }

    public PendingResult<MediaChannelResult> setStreamVolume(double volume) {
        // Any value is taken here; the Cast SDK throws IllegalArgumentException for a volume
        // outside 0 to 1.
        return command(() -> this.volume = volume);
    }

    /** The queue holds only the item last loaded, so there is no next item to move to. */
    public PendingResult<MediaChannelResult> queueNext(JSONObject customData) {
        return new PendingResult<>(new Status(false));
    }

    public PendingResult<MediaChannelResult> setActiveMediaTracks(long[] trackIds) {
        return command(() -> activeTrackIds = trackIds);
    }

    public PendingResult<MediaChannelResult> setPlaybackRate(double playbackRate) {
        // Any rate is taken here; the Cast SDK throws IllegalArgumentException outside 0.5 to 2.0.
        return command(() -> this.playbackRate = playbackRate);
    }

    public PendingResult<MediaChannelResult> seek(MediaSeekOptions options) {
        return command(() -> {
            position = options.getPosition();
            if (options.getResumeState() == MediaSeekOptions.RESUME_STATE_PLAY) {
                playerState = 2;
            }
        });
    }

    public boolean hasMediaSession() {
        return getCurrentItem() != null && playerState != 1;
    }

    public long getApproximateStreamPosition() {
        return position;
    }

    public long getStreamDuration() {
        MediaQueueItem item = getCurrentItem();
        return item == null ? 0 : item.getMedia().getStreamDuration();
    }

    /** Nothing live is played here, so there is no seekable range. */
    public long getApproximateLiveSeekableRangeStart() {
        return 0;
    }

    public long getApproximateLiveSeekableRangeEnd() {
        return 0;
    }

    public MediaQueue getMediaQueue() {
        return mediaQueue;
    }

    public MediaQueueItem getCurrentItem() {
        return mediaQueue.items.isEmpty() ? null : mediaQueue.items.get(0);
    }

    public int getPlayerState() {
        return playerState;
    }

    /** Nothing here plays to its end or fails, so no idle state has a reason. */
    public int getIdleReason() {
        return 0;
    }

    /**
     * No thread check here; the Cast SDK throws IllegalStateException when its commands are called
     * off the main thread.
     */
    private PendingResult<MediaChannelResult> command(Runnable change) {
        if (!hasMediaSession()) {
            return new PendingResult<>(new Status(false));
        }
        change.run();
        return statusChanged();
    }

    private PendingResult<MediaChannelResult> statusChanged() {
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onStatusUpdated();
        }
        return new PendingResult<>(new Status(true));
    }

    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }

    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }

    /** The result type of media requests; the code reads only the status. */
    public interface MediaChannelResult {
    }
}
