/*
 * Fetches the WebVTT chapter and thumbnail tracks of each new playlist item through the Volley
 * queue, parses them with VttParser and publishes the cues as LiveData lists. onPlaylistItem
 * clears all three outputs and starts one request per matching track, and each delivery replaces
 * the whole list. onTime scans the chapter list on every time event and updates the current title
 * only when it changes.
 */
package com.jwplayer.ui.vtt;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.captions.CaptionType;
import com.jwplayer.pub.ui.models.VttCue;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.SeekEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.GeneralEventRelay;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the chapters and thumbnails WebVTT tracks of each playlist item and keeps the chapter
 * being played. Thumbnail cues carry their image address resolved against the track's address.
 * A track that fails to load or parse leaves an empty list.
 */
public final class VttCueStore implements VideoPlayerEvents.OnPlaylistItemListener,
        VideoPlayerEvents.OnTimeListener {

    private final RequestQueue requestQueue;
    private final VttParser vttParser;
    /**
     * Both lists start empty rather than null, so onTime can iterate over chapters before any
     * track has loaded.
     */
    private final MutableLiveData<List<VttCue>> chapters = new MutableLiveData<>(Collections.emptyList());
    private final MutableLiveData<List<VttCue>> thumbnails = new MutableLiveData<>(Collections.emptyList());
    private final MutableLiveData<String> currentChapterTitle = new MutableLiveData<>();

    public VttCueStore(RequestQueue requestQueue, PlaylistEventRelay playlistEvents,
                       SeekEventRelay seekEvents, GeneralEventRelay setupEvents,
                       VttParser vttParser) {
        this.requestQueue = requestQueue;
        this.vttParser = vttParser;
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        seekEvents.addListener(SeekEventType.TIME, this);
    }

    public LiveData<List<VttCue>> getChapters() {
        return chapters;
    }

    public LiveData<List<VttCue>> getThumbnails() {
        return thumbnails;
    }

    public LiveData<String> getCurrentChapterTitle() {
        return currentChapterTitle;
    }

    @Override
    public void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        // Cleared first so the previous item's chapters, thumbnails and title do not show while
        // the new requests are in flight.
        chapters.setValue(Collections.emptyList());
        thumbnails.setValue(Collections.emptyList());
        currentChapterTitle.setValue(null);
        List<Caption> tracks = playlistItemEvent.getPlaylistItem().getTracks();
        if (tracks == null) {
            return;
        }
        for (Caption track : tracks) {
            if (track.getKind() == CaptionType.CHAPTERS) {
                // Each matching track starts its own request into the same LiveData, so with two
                // chapter tracks the one delivered last replaces the other.
                load(track.getFile(), chapters);
            } else if (track.getKind() == CaptionType.THUMBNAILS) {
                load(track.getFile(), thumbnails);
            }
        }
    }

    @Override
    public void onTime(TimeEvent timeEvent) {
        String title = null;
        for (VttCue cue : chapters.getValue()) {
            // Start is inclusive and end is exclusive, so at a boundary the later cue wins: with
            // cues 0–60 and 60–120, position 60 picks the second. If cues overlap, the last match
            // in list order is kept.
            if (timeEvent.getPosition() >= cue.getStartTime() && timeEvent.getPosition() < cue.getEndTime()) {
                title = cue.getText();
            }
        }
        // Compares null-safely and sets only on a change, so observers are not notified on every
        // time event while the chapter stays the same.
        if (title != null ? !title.equals(currentChapterTitle.getValue()) : currentChapterTitle.getValue() != null) {
            currentChapterTitle.setValue(title);
        }
    }

    private void load(String url, MutableLiveData<List<VttCue>> target) {
        Request<byte[]> request = new Request<byte[]>(Request.Method.GET, url,
                error -> target.setValue(Collections.emptyList())) {
            @Override
            protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                // Hands Volley the raw body with no cache entry; parsing waits until delivery.
                return Response.success(response.data, null);
            }

            @Override
            protected void deliverResponse(byte[] data) {
                List<VttCue> cues = vttParser.parse(data);
                // Comparing against the thumbnails field by identity decides whether cue texts are
                // turned into absolute image addresses.
                target.setValue(target == thumbnails ? resolve(url, cues) : cues);
            }
        };
        requestQueue.add(request);
    }

    /**
     * Thumbnail cue texts are image addresses, often relative to the track, such as
     * "sprite.jpg#xywh=0,0,160,90".
     */
    private static List<VttCue> resolve(String trackUrl, List<VttCue> cues) {
        List<VttCue> resolved = new ArrayList<>();
        URI base = URI.create(trackUrl);
        for (VttCue cue : cues) {
            // The text is trimmed, then resolved against the track's address. For a track at
            // .../media/thumbs.vtt, "sprite.jpg#xywh=0,0,160,90" becomes
            // .../media/sprite.jpg#xywh=0,0,160,90 with the fragment kept, and the cue times are
            // copied unchanged.
            String image = base.resolve(cue.getText().trim()).toString();
            resolved.add(new VttCue(image, cue.getStartTime(), cue.getEndTime()));
        }
        return resolved;
    }
}
