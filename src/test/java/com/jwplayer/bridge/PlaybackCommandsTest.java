/*
 * Builds the player core by hand: a PlayerContext on a Robolectric WebView, event relays posting
 * to a main-looper Handler, and a PlayerLayer model fed by those relays. It then checks that the
 * cast, quality, mute and audio controllers send exact scripts. Model state injected through the
 * relays shapes those scripts: seeks clamp to the reported duration, live-window seeks step within
 * the window, and seeks are held during an ad break until a playlist item arrives.
 */
package com.jwplayer.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.events.AudioTracksEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.media.audio.AudioTrack;
import com.longtailvideo.jwplayer.core.PlayerContext;
import com.longtailvideo.jwplayer.core.PlayerLayer;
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
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PlaybackCommandsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final WebView webView = new WebView(context);
    private final PlayerContext page = new PlayerContext(context, webView);
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The same playlist and ad relays are passed to the playback and seek relays, so all of them
     * share these instances.
     */
    private final AdvertisingEventRelay adRelay = new AdvertisingEventRelay(handler);
    private final PlaylistEventRelay playlistRelay = new PlaylistEventRelay(handler);
    private final PlaybackEventRelay playbackRelay = new PlaybackEventRelay(handler, playlistRelay, adRelay);
    private final AudioEventRelay audioRelay = new AudioEventRelay(handler);
    private final SeekEventRelay seekRelay = new SeekEventRelay(handler, playlistRelay, adRelay);
    private final PlayerLayer model = new PlayerLayer(playbackRelay, adRelay, audioRelay, new BufferEventRelay(handler),
            new CaptionsEventRelay(handler), playlistRelay, new QualityEventRelay(handler), seekRelay,
            new VolumeEventRelay(handler), new ControlsEventRelay(handler), new ResizeEventRelay(handler),
            new GeneralEventRelay(handler), null);

    /**
     * Only the last evaluated script is returned, so each command is checked on its own. Idling
     * the main looper lets work posted by the command run before the script is read.
     */
    private String sent(Runnable command) {
        command.run();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /**
     * Feeds a position and duration into the model through a time event, which the seek and step
     * commands then read.
     */
    private void pageReports(double position, double duration) {
        seekRelay.dispatch(SeekEventType.TIME, new TimeEvent(null, position, duration));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void commandsReachThePageAsItsScripts() {
        CastPlaybackController commands = new CastPlaybackController(page, model, null, null);
        pageReports(10, 60);
        assertEquals("playerInstance.play(true);", sent(commands::play));
        assertEquals("playerInstance.pause(true);", sent(commands::pause));
        assertEquals("playerInstance.seek(30.0);", sent(() -> commands.seek(30)));
        // With a reported duration of 60, a seek to 90 is clamped to 60.0.
        assertEquals("playerInstance.seek(60.0);", sent(() -> commands.seek(90)));
        assertEquals("playerInstance.setPlaybackRate(1.5);", sent(() -> commands.setPlaybackRate(1.5f)));
        assertEquals("playerInstance.setCurrentQuality(2);", sent(() -> new QualityController(page).setQuality(2)));
        MuteController mute = new MuteController(page, model);
        assertEquals("playerInstance.setMute(true);", sent(() -> mute.setMute(true)));
        // The mute controller updates the model itself, without waiting for a page event.
        assertTrue(model.isMuted);

        AudioTrackController audio = new AudioTrackController(page, model);
        audioRelay.dispatch(AudioTrackEventType.AUDIO_TRACKS, new AudioTracksEvent(null,
                Collections.singletonList(new AudioTrack("English", "en", true, true))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("playerInstance.setCurrentAudioTrack(0);", sent(() -> audio.setAudioTrack(0)));
        // With one track, index 1 is past the list and is sent as 0.
        assertEquals("playerInstance.setCurrentAudioTrack(0);", sent(() -> audio.setAudioTrack(1)));

        playbackRelay.dispatch(PlayerEventType.PLAY, new PlayEvent(null, PlayerState.PAUSED));
        shadowOf(Looper.getMainLooper()).idle();
        // After a play event, stop sends stop and sets the model's state to IDLE.
        assertEquals("playerInstance.stop();", sent(commands::stop));
        assertSame(PlayerState.IDLE, model.playerState);
    }

    @Test
    public void seeksStepWithinTheLiveWindowAndWaitOutAdBreaks() {
        CastPlaybackController commands = new CastPlaybackController(page, model, null, null);
        // 10 s behind the live edge of a two-minute window: fast-forward stops at the live edge,
        // the window's end (0 would be its start).
        pageReports(-10, -120);
        assertEquals("playerInstance.seek(120.0);", sent(commands::fastForward));
        // Rewind steps 15 s back: -10 − 15 = -25.
        assertEquals("playerInstance.seek(-25.0);", sent(commands::rewind));

        commands.onAdBreakStart(null);
        // While the break runs, nothing is sent, so the last script is still the earlier -25.0
        // seek.
        assertEquals("playerInstance.seek(-25.0);", sent(() -> commands.seek(-60)));
        commands.onPlaylistItem(null);
        // A new playlist item ends the hold, and the seek goes out.
        assertEquals("playerInstance.seek(-60.0);", sent(() -> commands.seek(-60)));
    }
}
