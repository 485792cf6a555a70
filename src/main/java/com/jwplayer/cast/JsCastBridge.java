/*
 * Exposes a JavaScript-callable interface, registered on the WebView as NativeCastProvider, that
 * lets the web player drive media on a Cast receiver. Most JavaScript entry points hop onto the
 * shared Handler. Commands are posted and not waited on, while the getters block on a HandlerTask
 * until the handler returns their result. setCastMediaItem parses a playlist item and loads it on
 * the receiver. Once the receiver reports a media status, startSession builds a fresh
 * CastPlaybackListener and CastMediaState and publishes a caption list whose positions map to
 * receiver track IDs. Caption selection, seeking and playback-rate changes then use that mapping
 * and the listener's stopped flag. onPlayerInitialized must supply the player before startSession
 * runs, because startSession reads the player's captions.
 */
package com.jwplayer.cast;

import android.net.Uri;
import android.os.Handler;
import android.util.SparseLongArray;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueData;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.images.WebImage;
import com.jwplayer.api.serialization.playlist.PlaylistItemSerializer;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.captions.CaptionType;
import com.jwplayer.pub.api.media.playlists.MediaSource;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.core.CastPlaybackState;
import com.longtailvideo.jwplayer.core.bridge.CaptionsJsBridge;
import com.longtailvideo.jwplayer.core.events.EventObservable;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;
import com.longtailvideo.jwplayer.helpers.media.MimeTypeResolver;
import com.longtailvideo.jwplayer.utils.HandlerTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public final class JsCastBridge implements JWPlayer.PlayerInitializationListener {
    private final CaptionsJsBridge captionsBridge;
    private final PlaylistItemSerializer parser;
    private final EventObservable<SeekEventType> eventDispatcher;
    private final CastPlaybackState config;
    private final CaptionTrackConverter trackMapper;
    private final EventObservable<SeekEventType> listenerEventDispatcher;
    private final Handler handler;
    private final CastContext castContext;
    private final CastStateSender events;
    /**
     * Replaced on every startSession. The previous instance is detached from its client first, so
     * only one listener reports receiver events.
     */
    private CastPlaybackListener playbackListener;
    /**
     * Created in startSession and read by setActiveCaption and applyActiveMediaTracks, so those
     * need a session to have started.
     */
    private CastMediaState mediaState;
    /**
     * Holds the last scheduled seek so the next seek call can cancel it before it fires.
     */
    private Runnable pendingSeek;
    /**
     * Set only through onPlayerInitialized. startSession dereferences it when it reads the caption
     * list.
     */
    private JWPlayer player;

    public JsCastBridge(CastContext castContext,
            CastStateSender events,
            Handler handler,
            PlaylistItemSerializer parser,
            CaptionTrackConverter trackMapper,
            EventObservable<SeekEventType> eventDispatcher,
            EventObservable<SeekEventType> listenerEventDispatcher,
            CaptionsJsBridge captionsBridge, WebView webView, CastPlaybackState config) {
        this.castContext = castContext;
        this.events = events;
        this.handler = handler;
        this.parser = parser;
        this.trackMapper = trackMapper;
        this.eventDispatcher = eventDispatcher;
        this.listenerEventDispatcher = listenerEventDispatcher;
        this.captionsBridge = captionsBridge;
        this.config = config;

        // Registration is posted rather than done inline, so it runs on the handler's thread. Page
        // scripts reach this object under the name NativeCastProvider.
        handler.post(() -> {
            webView.addJavascriptInterface(this, "NativeCastProvider");
        });
    }

    /**
     * The position argument is in seconds and index is the item's playlist index. playbackActive
     * asks to attach to media the receiver is already playing instead of loading the item again.
     */
    @JavascriptInterface
    public final void setCastMediaItem(String itemJson, int index, long position, boolean playbackActive) {
        handler.post(() -> {
            PlaylistItem item = null;
            try {
                // A parse failure is only logged. The item stays null and the whole request is
                // dropped below.
                item = parser.parseJson(itemJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (item == null) {
                return;
            }

            // Without a current session or remote client the request is dropped, with nothing
            // reported back to JavaScript.
            final CastSession session = castContext.getSessionManager().getCurrentCastSession();
            final RemoteMediaClient remoteMediaClient = session == null ? null : session.getRemoteMediaClient();
            if (remoteMediaClient == null) {
                return;
            }

            // Media is already running on the receiver: attach to it instead of loading again
            if (playbackActive && remoteMediaClient.getMediaStatus() != null) {
                startSession(remoteMediaClient);
                return;
            }

            // Read file URL.
            // If not set, prefer the source marked as default
            String mediaUrl = null;
            if (item != null) {
                mediaUrl = item.getFile();
                if (mediaUrl == null || mediaUrl.isEmpty()) {
                    List<MediaSource> sources = item.getSources();
                    // Boolean.compare(o2, o1) orders true before false, and the sort is stable.
                    // For sources [A false, B true, C true] the result is [B, C, A], so B's file
                    // is used.
                    Collections.sort(sources, (o1, o2) -> Boolean.compare(o2.getDefault(), o1.getDefault()));
                    mediaUrl = sources.get(0).getFile();
                }
            }

            // The content type comes from the URL alone, for example from its extension.
            String mimeType = MimeTypeResolver.getMimeType(Uri.parse(mediaUrl));
            MediaInfo.Builder builder = new MediaInfo.Builder(mediaUrl)
                    .setContentType(mimeType)
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED);

            MediaMetadata metadata = new MediaMetadata();
            if (item != null) {
                String title = item.getTitle();
                String image = item.getImage();
                String description = item.getDescription();

                // The literal string "undefined" comes from JavaScript values that were never set,
                // so it is treated like an empty field and left out of the metadata.
                if (title != null && !title.isEmpty() && !"undefined".equals(title)) {
                    metadata.putString(MediaMetadata.KEY_TITLE, title);
                }

                if (description != null && !description.isEmpty() && !"undefined".equals(description)) {
                    metadata.putString(MediaMetadata.KEY_SUBTITLE, description);
                }

                if (image != null && !image.isEmpty() && !"undefined".equals(image)) {
                    metadata.addImage(new WebImage(Uri.parse(image)));
                }
                // The playlist index rides along in the receiver metadata under "index".
                // getCurrentItemIndex reads it back.
                metadata.putInt("index", index);
            }
            // The custom data carries the full serialized item, and the media tracks are built
            // from the same item's captions.
            MediaInfo mediaInfo = builder.setMetadata(metadata)
                    .setCustomData(parser.toJson(item))
                    .setMediaTracks(trackMapper.toMediaTracks(item))
                    .build();

            MediaQueueData.Builder mqData = new MediaQueueData.Builder();
            MediaLoadRequestData.Builder mediaLoadRequestDataBuilder = new MediaLoadRequestData.Builder();
            mediaLoadRequestDataBuilder.setQueueData(mqData.build());
            // The position is scaled from seconds to milliseconds, so 30 becomes 30000. Whether
            // playback starts on its own comes from the shared playback config.
            MediaLoadRequestData data = new MediaLoadRequestData.Builder()
                    .setMediaInfo(mediaInfo)
                    .setAutoplay(config.autoplay)
                    .setQueueData(mediaLoadRequestDataBuilder.build().getQueueData())
                    .setCurrentTime(position * 1000)
                    .build();

            // This one-shot callback is registered before load so the first status update is not
            // missed. It ignores updates that have no media status yet, and on the first real one
            // it removes itself and starts the session.
            remoteMediaClient.registerCallback(new RemoteMediaClient.Callback() {
                @Override
                public void onStatusUpdated() {
                    if (remoteMediaClient.getMediaStatus() != null) {
                        remoteMediaClient.unregisterCallback(this);
                        startSession(remoteMediaClient);
                    }
                }
            });

            remoteMediaClient.load(data);
        });
    }

    /**
     * Precondition: the client must already report a media status with media info, as both callers
     * ensure. player must also be set.
     */
    private void startSession(RemoteMediaClient remoteMediaClient) {
        if (playbackListener != null) {
            playbackListener.remoteMediaClient.unregisterCallback(playbackListener);
            playbackListener.remoteMediaClient.removeProgressListener(playbackListener);
        }

        playbackListener = new CastPlaybackListener(
                castContext,
                remoteMediaClient,
                events,
                eventDispatcher,
                listenerEventDispatcher,
                new MediaStatusLogger(),
                player
        );

        mediaState = new CastMediaState(this, trackMapper, captionsBridge);

        // These are the receiver's tracks and the track IDs it currently has active.
        // activeTrackIds may be null.
        List<MediaTrack> castTracks = remoteMediaClient.getMediaStatus().getMediaInfo().getMediaTracks();
        long[] activeTrackIds = remoteMediaClient.getMediaStatus().getActiveTrackIds();

        CastMediaState state = mediaState;
        JWPlayer player = this.player;
        List<Caption> captions = new ArrayList<>();
        // When the player has no caption list, an empty list stands in so the loops below simply
        // do nothing.
        if (player.getCaptionsList() != null) {
            captions = player.getCaptionsList();
        }

        // When the receiver lists no tracks, tracks are rebuilt from the player's captions so the
        // caption-to-track map can still be filled.
        if (castTracks.isEmpty()) {
            castTracks = state.converter.captionsToMediaTracks(captions);
        }

        // Keys are positions in remappedCaptions. Position 0 is the synthetic Off entry, so real
        // captions start at 1 and 0 never maps to a track.
        state.trackIdsByCaptionIndex = new SparseLongArray(captions.size());
        List<Caption> remappedCaptions = new ArrayList<>();
        remappedCaptions.add(new Caption.Builder().file("off").kind(CaptionType.CAPTIONS).label("Off").isDefault(false).build());
        int activeIndex = 0;
        // Tracks with no matching caption are skipped and get no position. With tracks [5→EN,
        // 6→none, 7→FR] and active IDs [7], the list becomes [Off, EN, FR], the map becomes {1:5,
        // 2:7} and activeIndex becomes 2.
        for (int i = 0; i < castTracks.size(); i++) {
            MediaTrack track = castTracks.get(i);
            Caption caption = state.converter.findCaption(captions, track);
            if (caption != null) {
                if (activeTrackIds != null) {
                    for (int j = 0; j < activeTrackIds.length; j++) {
                        // If track is active
                        if (activeTrackIds[j] == track.getId()) {
                            // Remember the index this caption gets in the remapped list
                            activeIndex = remappedCaptions.size();
                        }
                    }
                }
                state.trackIdsByCaptionIndex.append(remappedCaptions.size(), track.getId());
                remappedCaptions.add(caption);
            }
        }

        // The player's own selection wins over the receiver's active track. It only applies when
        // its index is above 0 and inside the player's caption list.
        int currentCaptions = player.getCurrentCaptions();
        Caption targetCaption = currentCaptions > 0 ? currentCaptions < captions.size()
                ? captions.get(currentCaptions) : null : null;
        if (targetCaption != null) {
            // indexOf returns -1 when the caption did not survive the remapping, and Math.max
            // turns that into 0, meaning Off.
            activeIndex = Math.max(0, remappedCaptions.indexOf(targetCaption));
        }

        // JavaScript receives the remapped list, so any index it sends back through
        // setActiveCaption refers to these positions.
        state.captionsListener.sendCaptionsList(remappedCaptions, activeIndex);

        state.activeCaptionIndex = activeIndex;
        // Pushes the chosen caption to the receiver so its active tracks match the list just
        // published.
        handler.post(this::applyActiveMediaTracks);
        events.jsBridge.runJavascript("playerInstance.plugins.casting.".concat("loadComplete();"), true, true);
        // With autoplay off, the player state is reported as paused, because the receiver was
        // loaded without starting playback.
        if (!config.autoplay) {
            events.sendState(PlayerState.PAUSED);
        }
    }

    @JavascriptInterface
    public final void play() {
        // Ignored unless the receiver has a media session. pause, stop, mute, volume and next use
        // the same guard.
        handler.post(() -> {
            CastSession session = castContext.getSessionManager().getCurrentCastSession();
            RemoteMediaClient remoteMediaClient = session == null ? null : session.getRemoteMediaClient();
            if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
                remoteMediaClient.play();
            }
        });
    }

    @JavascriptInterface
    public final void pause() {
        handler.post(() -> {
            CastSession session = castContext.getSessionManager().getCurrentCastSession();
            RemoteMediaClient remoteMediaClient = session == null ? null : session.getRemoteMediaClient();
            if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
                remoteMediaClient.pause();
            }
        });
    }

    /**
     * Debounces seeks: each call cancels the still-pending one and reschedules 100 ms later, so a
     * burst of calls sends only the last position to the receiver. The stopped flag is set on the
     * handler right away, when a session's listener exists, and cleared only when the receiver
     * answers the seek request, whether it succeeded or not.
     */
    @JavascriptInterface
    public final void seek(double seconds) {
        handler.removeCallbacks(pendingSeek);
        this.pendingSeek = new SeekRunnable(seconds);
        handler.postDelayed(pendingSeek, 100);
        handler.post(() -> {
            if (playbackListener != null) playbackListener.stopped = true;
        });
    }

    @JavascriptInterface
    public final void stop() {
        handler.post(() -> {
            CastSession session = castContext.getSessionManager().getCurrentCastSession();
            RemoteMediaClient remoteMediaClient = session == null ? null : session.getRemoteMediaClient();
            if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
                remoteMediaClient.stop();
            }
        });
    }

    @JavascriptInterface
    public final void mute(boolean isMuted) {
        handler.post(() -> {
            CastSession session = castContext.getSessionManager().getCurrentCastSession();
            RemoteMediaClient remoteMediaClient = session == null ? null : session.getRemoteMediaClient();
            if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
                remoteMediaClient.setStreamMute(isMuted);
            }
        });
    }

    @JavascriptInterface
    public final boolean isMuted() {
        // HandlerTask blocks the calling JavaScript thread until the handler runs the lambda. It
        // reports false when there is no client or no media status yet.
        return new HandlerTask<>(handler, () -> {
            CastSession session = castContext.getSessionManager().getCurrentCastSession();
            RemoteMediaClient remoteMediaClient = session == null ? null : session.getRemoteMediaClient();
            if (remoteMediaClient != null) {
                MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
                if (mediaStatus != null) {
                    return mediaStatus.isMute();
                }
            }
            return false;
        }).getResult();
    }

    @JavascriptInterface
    public final void volume(double volume) {
        handler.post(() -> {
            CastSession session = castContext.getSessionManager().getCurrentCastSession();
            RemoteMediaClient remoteMediaClient = session == null ? null : session.getRemoteMediaClient();
            if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
                // JavaScript uses a 0–100 scale and the receiver uses 0.0–1.0, so 75 is sent as
                // 0.75.
                remoteMediaClient.setStreamVolume(volume / 100);
            }
        });
    }

    @JavascriptInterface
    public final double getVolume() {
        return new HandlerTask<>(handler, () -> {
            CastSession session = castContext.getSessionManager().getCurrentCastSession();
            RemoteMediaClient remoteMediaClient = session == null ? null : session.getRemoteMediaClient();
            if (remoteMediaClient != null) {
                MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
                if (mediaStatus != null) {
                    // This is the reverse of volume(): a receiver volume of 0.4 is reported as 40.
                    // 100 is returned when no status is known.
                    return mediaStatus.getStreamVolume() * 100;
                }
            }
            return 100d;
        }).getResult();
    }

    @JavascriptInterface
    public final void next() {
        handler.post(() -> {
            CastSession session = castContext.getSessionManager().getCurrentCastSession();
            RemoteMediaClient remoteMediaClient = session == null ? null : session.getRemoteMediaClient();
            if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
                // Moves to the next queue item without sending custom data.
                remoteMediaClient.queueNext(null);
            }
        });
    }

    /**
     * Returns the live seekable window as "start" and "end" entries. When the receiver reports an
     * end of 0, the stream duration is used as the end instead.
     */
    private static Map<String, Long> getLiveSeekableRange(RemoteMediaClient remoteMediaClient) {
        long seekableStart = remoteMediaClient.getApproximateLiveSeekableRangeStart();
        long seekableEnd = remoteMediaClient.getApproximateLiveSeekableRangeEnd();
        Map<String, Long> seekableRange = new HashMap<>();
        if (seekableEnd == 0) {
            seekableEnd = remoteMediaClient.getStreamDuration();
        }
        seekableRange.put("start", seekableStart);
        seekableRange.put("end", seekableEnd);
        return seekableRange;
    }

    @JavascriptInterface
    public final long getPosition() {
        return new HandlerTask<>(handler, () -> {
            CastSession session = castContext.getSessionManager().getCurrentCastSession();
            RemoteMediaClient remoteMediaClient = session == null ? null : session.getRemoteMediaClient();
            if (remoteMediaClient != null) {
                long streamPosition = remoteMediaClient.getApproximateStreamPosition();
                long streamDuration = remoteMediaClient.getStreamDuration();
                // The stream counts as live when the seekable window has a nonzero start or the
                // duration is negative. The window length is taken as an absolute difference.
                if (remoteMediaClient.getApproximateLiveSeekableRangeStart() != 0 || streamDuration < 0) {
                    Map<String, Long> liveSeekableRange = getLiveSeekableRange(remoteMediaClient);
                    long seekableEnd = liveSeekableRange.get("end");
                    long seekableLength = Math.abs(seekableEnd - liveSeekableRange.get("start"));
                    // When the window is longer than 120, the position is returned as a negative
                    // offset from the window end. Position 50000 in the window 10000–60000 gives
                    // -10000. Otherwise the raw position is returned.
                    if (seekableLength > 120) {
                        return streamPosition - seekableEnd;
                    }
                }
                return streamPosition;
            }
            return 0L;
        }).getResult();
    }


    @JavascriptInterface
    public final long getCurrentTime() {
        // Drops the sign that getPosition uses for live streams, so -10000 becomes 10000.
        return Math.abs(getPosition());
    }

    @JavascriptInterface
    public final long getItems() {
        return new HandlerTask<>(handler, () -> {
            CastSession session = castContext.getSessionManager().getCurrentCastSession();
            RemoteMediaClient remoteMediaClient = session == null ? null : session.getRemoteMediaClient();
            // Counts the items in the receiver's media queue, or returns 0 without a client.
            return remoteMediaClient != null ? remoteMediaClient.getMediaQueue().getItemCount() : 0;
        }).getResult();
    }

    @JavascriptInterface
    public final long getDuration() {
        // Returns -1 for a live stream whose window is 120 or shorter, and the negated window
        // length for a longer one. The window 10000–60000 gives -50000. Otherwise it returns the
        // receiver's stream duration, or 0 with no client.
        return new HandlerTask<>(handler, () -> {
            CastSession session = castContext.getSessionManager().getCurrentCastSession();
            RemoteMediaClient remoteMediaClient = session == null ? null : session.getRemoteMediaClient();
            if (remoteMediaClient != null) {
                long streamDuration = remoteMediaClient.getStreamDuration();
                if (remoteMediaClient.getApproximateLiveSeekableRangeStart() != 0 || streamDuration < 0) {
                    Map<String, Long> liveSeekableRange = getLiveSeekableRange(remoteMediaClient);
                    long end = liveSeekableRange.get("end");
                    long start = liveSeekableRange.get("start");
                    long seekableLength = end - start;
                    if (Math.abs(seekableLength) > 120) {
                        return -seekableLength;
                    }
                    return -1L;
                }
                return streamDuration;
            }
            return 0L;
        }).getResult();
    }

    /**
     * activeIndex is a position in the remapped list from startSession, where 0 is Off. The state
     * is written on the caller's thread and only the receiver update is posted to the handler.
     */
    public final void setActiveCaption(int activeIndex) {
        mediaState.activeCaptionIndex = activeIndex;
        handler.post(this::applyActiveMediaTracks);
    }

    private void applyActiveMediaTracks() {
        CastSession session = castContext.getSessionManager().getCurrentCastSession();
        RemoteMediaClient remoteMediaClient = session == null ? null : session.getRemoteMediaClient();
        if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
            List<Long> trackIds = new ArrayList<>();
            CastMediaState state = mediaState;
            // Index 0, or an index with no entry in the map, yields no track ID. Then an empty
            // array is sent, which leaves no track active on the receiver. With the map {1:5,
            // 2:7}, index 2 sends [7].
            Long trackId = state.activeCaptionIndex > 0
                    && state.trackIdsByCaptionIndex.indexOfKey(state.activeCaptionIndex) >= 0
                    ? state.trackIdsByCaptionIndex.get(state.activeCaptionIndex) : null;
            if (trackId != null) {
                trackIds.add(trackId);
            }

            // The receiver call takes a primitive long array, so the boxed list is copied into
            // one.
            long[] activeIds = new long[trackIds.size()];
            for (int index = 0, size = trackIds.size(); index < size; index++) {
                activeIds[index] = trackIds.get(index);
            }

            remoteMediaClient.setActiveMediaTracks(activeIds);
        }
    }

    /**
     * Unlike the JavaScript entry points, this runs directly on the caller's thread. JavaScript is
     * told about the new rate only when the receiver reports success.
     */
    public final void setPlaybackRate(float playbackRate) {
        CastSession session = castContext.getSessionManager().getCurrentCastSession();
        RemoteMediaClient remoteMediaClient = session == null ? null : session.getRemoteMediaClient();
        if (remoteMediaClient != null) {
            PendingResult<RemoteMediaClient.MediaChannelResult> pendingResult = remoteMediaClient.setPlaybackRate(playbackRate);
            pendingResult.addStatusListener(requestStatus -> {
                if (requestStatus.isSuccess()) {
                    String script = "triggerPlaybackRateChanged(" + playbackRate + ");";
                    events.jsBridge.runJavascript("playerInstance.plugins.casting.".concat(script), true, true);
                }
            });
        }
    }

    @Override
    public final void onPlayerInitialized(JWPlayer player) {
        this.player = player;
    }

    /**
     * Reads back the "index" value that setCastMediaItem stored in the metadata. A missing item,
     * media, metadata or value, or any exception while reading it, yields 0. It runs on the
     * caller's thread.
     */
    public final Integer getCurrentItemIndex() {
        CastSession session = castContext.getSessionManager().getCurrentCastSession();
        RemoteMediaClient remoteMediaClient = session == null ? null : session.getRemoteMediaClient();
        if (remoteMediaClient != null) {
            MediaQueueItem currentItem = remoteMediaClient.getCurrentItem();
            if (currentItem != null) {
                MediaInfo mediaInfo = currentItem.getMedia();
                if (mediaInfo != null) {
                    MediaMetadata mediaMetadata = mediaInfo.getMetadata();
                    if (mediaMetadata != null) {
                        try {
                            return mediaMetadata.getInt("index");
                        } catch (Exception ignored) {
                            // Do nothing
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Runs on the handler once the debounce delay in seek has passed. Only the last one scheduled
     * in a burst of seeks ever runs.
     */
    final class SeekRunnable implements Runnable {
        private final double seconds;

        public SeekRunnable(double seconds) {
            this.seconds = seconds;
        }

        @Override
        public final void run() {
            CastSession session = castContext.getSessionManager().getCurrentCastSession();
            RemoteMediaClient remoteMediaClient = session == null ? null : session.getRemoteMediaClient();
            if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
                // Seconds become whole milliseconds: 12.7 becomes 12700 ms.
                long position = (long) (seconds * 1000);
                PendingResult<RemoteMediaClient.MediaChannelResult> pendingResult = remoteMediaClient.seek(new MediaSeekOptions.Builder()
                        .setPosition(position)
                        .setResumeState(MediaSeekOptions.RESUME_STATE_PLAY)
                        .build());

                // The stopped flag that seek raised is cleared on any response. triggerSeeked
                // reaches JavaScript only when the seek succeeded.
                pendingResult.addStatusListener(requestStatus -> {
                    playbackListener.stopped = false;
                    if (requestStatus.isSuccess()) {
                        events.jsBridge.runJavascript("playerInstance.plugins.casting.".concat("triggerSeeked();"), true, true);
                    }
                });
            }
        }
    }
}
