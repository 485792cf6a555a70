/*
 * Checks that ExternalMetadataHandler tells its listeners about each metadata entry when TIME
 * events move playback into the entry's range, again after a seek back into it, and for a new
 * item's entries. The playlist relay and seek relay share one main-looper handler, and the handler
 * listens to both. time() dispatches a TIME event and then idles the looper, so listeners have
 * been called before each assertion.
 */
package com.longtailvideo.jwplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.SeekedEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.playlists.ExternalMetadata;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.SeekEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.AdvertisingEventRelay;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExternalMetadataHandlerTest {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlaylistEventRelay playlistRelay = new PlaylistEventRelay(handler);
    private final SeekEventRelay seekRelay = new SeekEventRelay(handler, playlistRelay, new AdvertisingEventRelay(handler));

    /**
     * The duration is fixed at 60; idling runs whatever the relays posted to the main-looper
     * handler before the caller asserts.
     */
    private void time(double position) {
        seekRelay.dispatch(SeekEventType.TIME, new TimeEvent(null, position, 60));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listenersHearEachEntryWhenPlaybackEntersItsRange() {
        ExternalMetadataHandler handler = new ExternalMetadataHandler(seekRelay, playlistRelay);
        List<Integer> heard = new ArrayList<>();
        handler.listeners.add((VideoPlayerEvents.OnExternalMetadataListener) e -> heard.add(e.getMetadata().getId()));
        // Reading each entry as id, start and end: 3 hits nothing, 6 enters entry 1, 7 stays in it
        // without a repeat, and 9 enters entry 2, giving [1, 2].
        handler.setExternalMetadata(List.of(new ExternalMetadata(1, 5, 10), new ExternalMetadata(2, 8, 20)));

        time(3);
        time(6);
        time(7);
        time(9);
        assertEquals(List.of(1, 2), heard);
        // Seeking back into a range it has left makes the entry fire again.
        time(15);
        seekRelay.dispatch(SeekEventType.SEEKED, new SeekedEvent(null, 6));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1, 2, 1), heard);

        // A new item brings its own entries.
        PlaylistItem item = new PlaylistItem.Builder().file("b.mp4")
                .externalMetadata(List.of(new ExternalMetadata(3, 0, 2))).build();
        // After the item event, time 1 falls in the new item's range of 0 to 2, so entry 3 fires.
        playlistRelay.dispatch(PlaylistEventType.PLAYLIST_ITEM, new PlaylistItemEvent(null, 1, item));
        time(1);
        assertEquals(List.of(1, 2, 1, 3), heard);
    }
}
