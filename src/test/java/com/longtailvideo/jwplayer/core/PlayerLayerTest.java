/*
 * Checks that PlayerLayer, the model, keeps its public fields in step with events dispatched on
 * its relays. The fields build one set of relays on a single main-looper Handler, and the playback
 * and seek relays also receive the playlist and ad relays. Dispatch posts to the main looper, so
 * the test dispatches a batch of events, idles once and only then reads the model. A state change
 * caused by a later event is checked after a second dispatch and idle. The static model() helper
 * builds the same wiring for other tests that need their own playlist and general relays.
 */
package com.longtailvideo.jwplayer.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.AudioTrackChangedEvent;
import com.jwplayer.pub.api.events.AudioTracksEvent;
import com.jwplayer.pub.api.events.CaptionsListEvent;
import com.jwplayer.pub.api.events.LevelsEvent;
import com.jwplayer.pub.api.events.MuteEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaylistEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.VolumeEvent;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;
import com.jwplayer.pub.api.media.audio.AudioTrack;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.core.events.AudioEventRelay;
import com.longtailvideo.jwplayer.core.events.BufferEventRelay;
import com.longtailvideo.jwplayer.core.events.CaptionsEventRelay;
import com.longtailvideo.jwplayer.core.events.ControlsEventRelay;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.QualityEventRelay;
import com.longtailvideo.jwplayer.core.events.SeekEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.AdvertisingEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.GeneralEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.ResizeEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.VolumeEventRelay;
import com.longtailvideo.jwplayer.core.events.types.AudioTrackEventType;
import com.longtailvideo.jwplayer.core.events.types.CaptionsEvents;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.QualityEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;
import com.longtailvideo.jwplayer.core.events.types.VolumeEventType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerLayerTest {
    /**
     * Every relay posts delivery through this Handler, so nothing reaches the model until the main
     * looper is idled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdvertisingEventRelay adRelay = new AdvertisingEventRelay(handler);
    private final PlaylistEventRelay playlistRelay = new PlaylistEventRelay(handler);
    /**
     * The playback relay also receives the playlist and ad relays. The seek relay below is built
     * the same way, and both share the one ad relay that is passed to the model.
     */
    private final PlaybackEventRelay playbackRelay = new PlaybackEventRelay(handler, playlistRelay, adRelay);
    private final AudioEventRelay audioRelay = new AudioEventRelay(handler);
    private final CaptionsEventRelay captionsRelay = new CaptionsEventRelay(handler);
    private final QualityEventRelay qualityRelay = new QualityEventRelay(handler);
    private final SeekEventRelay seekRelay = new SeekEventRelay(handler, playlistRelay, adRelay);
    private final VolumeEventRelay volumeRelay = new VolumeEventRelay(handler);

    /** A model of the config on fresh relays, but for the playlist and general ones given. */
    public static PlayerLayer model(Handler handler, PlaylistEventRelay playlistRelay, GeneralEventRelay generalRelay,
                                    PlayerConfig config) {
        AdvertisingEventRelay adRelay = new AdvertisingEventRelay(handler);
        return new PlayerLayer(new PlaybackEventRelay(handler, playlistRelay, adRelay), adRelay,
                new AudioEventRelay(handler), new BufferEventRelay(handler), new CaptionsEventRelay(handler),
                playlistRelay, new QualityEventRelay(handler), new SeekEventRelay(handler, playlistRelay, adRelay),
                new VolumeEventRelay(handler), new ControlsEventRelay(handler), new ResizeEventRelay(handler),
                generalRelay, config);
    }

    @Test
    public void eventsOnThePrimaryRelaysUpdateTheModel() {
        // The constructor arguments follow the same order as in model(), with a fresh general
        // relay and no config.
        PlayerLayer model = new PlayerLayer(playbackRelay, adRelay, audioRelay, new BufferEventRelay(handler),
                captionsRelay, playlistRelay, qualityRelay, seekRelay, volumeRelay, new ControlsEventRelay(handler),
                new ResizeEventRelay(handler), new GeneralEventRelay(handler), null);
        // Two items are used so that an index of 1 is distinguishable from the default first item.
        List<PlaylistItem> playlist = List.of(new PlaylistItem.Builder().file("a.mp4").build(),
                new PlaylistItem.Builder().file("b.mp4").build());
        List<QualityLevel> levels = Collections.singletonList(new QualityLevel(0, "720p", 2000000, 1280, 720));
        List<Caption> captions = Collections.singletonList(new Caption.Builder().file("en.vtt").label("English").build());
        List<AudioTrack> tracks = Collections.singletonList(new AudioTrack("English", "en", true, true));

        // The event's state argument is IDLE, yet the model ends up PLAYING, so the stored state
        // does not come from that argument.
        playbackRelay.dispatch(PlayerEventType.PLAY, new PlayEvent(null, PlayerState.IDLE));
        // The time event travels on the seek relay, not the playback relay, and supplies both
        // position 12.5 and duration 60.
        seekRelay.dispatch(SeekEventType.TIME, new TimeEvent(null, 12.5, 60));
        playlistRelay.dispatch(PlaylistEventType.PLAYLIST, new PlaylistEvent(null, playlist));
        playlistRelay.dispatch(PlaylistEventType.PLAYLIST_ITEM, new PlaylistItemEvent(null, 1, playlist.get(1)));
        qualityRelay.dispatch(QualityEventType.LEVELS, new LevelsEvent(null, levels, 0));
        // The model stores the current-captions index exactly as the event gives it, here 1.
        captionsRelay.dispatch(CaptionsEvents.CAPTIONS_LIST, new CaptionsListEvent(null, captions, 1));
        audioRelay.dispatch(AudioTrackEventType.AUDIO_TRACKS, new AudioTracksEvent(null, tracks));
        audioRelay.dispatch(AudioTrackEventType.AUDIO_TRACK_CHANGED, new AudioTrackChangedEvent(null, 0));
        volumeRelay.dispatch(VolumeEventType.MUTE, new MuteEvent(null, true));
        volumeRelay.dispatch(VolumeEventType.VOLUME, new VolumeEvent(null, 40));
        // One idle delivers all ten posted events in dispatch order, so the later item event sees
        // the playlist already set.
        shadowOf(Looper.getMainLooper()).idle();

        // PLAY moves the model to PLAYING even though the event carried IDLE.
        assertSame(PlayerState.PLAYING, model.playerState);
        assertEquals(12.5, model.getPosition(), 0);
        assertEquals(60, model.getDuration(), 0);
        // assertSame shows the model keeps the list instance it received, not a copy; the same
        // holds for levels, captions and tracks below.
        assertSame(playlist, model.playlist);
        assertEquals(1, model.playlistIndex);
        assertSame(playlist.get(1), model.playlistItem);
        assertSame(levels, model.qualityLevels);
        assertSame(captions, model.captionsList);
        assertEquals(1, model.currentCaptions);
        assertSame(tracks, model.audioTracks);
        assertTrue(model.isMuted);
        assertEquals(40, model.volume);

        // The PauseEvent carries PLAYING as its state argument, and the model moves to PAUSED.
        playbackRelay.dispatch(PlayerEventType.PAUSE, new PauseEvent(null, PlayerState.PLAYING));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(PlayerState.PAUSED, model.playerState);
    }
}
