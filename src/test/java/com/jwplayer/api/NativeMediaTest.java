package com.jwplayer.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.TextureView;
import android.view.ViewGroup;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.jwplayer.cast.JsCastBridge;
import com.jwplayer.media.providers.MediaProviderTracker;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.EventType;
import com.jwplayer.pub.api.events.MetaEvent;
import com.jwplayer.pub.api.events.MetadataCueParsedEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.core.providers.ExoPlayerProvider;
import com.longtailvideo.jwplayer.core.providers.ProviderJsBridge;
import com.longtailvideo.jwplayer.testing.PlayerPage;
import com.longtailvideo.jwplayer.testing.RecordingWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Native playback through the player as PlayerFactory joins it: the test plays the page on the
 * provider tracker, native provider 0 and the cast provider, and tells the stand-in ExoPlayer what
 * a decoder would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class NativeMediaTest {
    /** The README's first item as the page sends it: without captions tracks. */
    private static final String SINTEL = "{\"title\":\"Sintel\",\"file\":\"https://example.com/sintel.mp4\"}";
    private static final String FILE = "https://example.com/a.mp4";
    private static final String CAPTIONED = "{\"title\":\"C\",\"file\":\"https://example.com/c.mp4\",\"tracks\":["
            + "{\"file\":\"https://example.com/en.vtt\",\"label\":\"English\",\"kind\":\"captions\"},"
            + "{\"file\":\"https://example.com/es.vtt\",\"label\":\"Spanish\",\"kind\":\"captions\"}]}";
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final SensorManager sensors = withAccelerometer(accelerometer);
    private final PlayerPage fixture = new PlayerPage();
    private final JWPlayer player = fixture.player;
    private final ProviderJsBridge p0 = fixture.bridge("exoPlayerProvider0");

    private static SensorManager withAccelerometer(Sensor accelerometer) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(accelerometer);
        return sensors;
    }

    /** The page loads an item on provider 0 without starting it; the provider that loaded it. */
    private ExoPlayerProvider loads(String file, String item) {
        p0.init(item, "p0", 0);
        p0.setSource(file, "mp4", item, -1f, false, 1f);
        p0.load();
        PlayerPage.idle();
        return (ExoPlayerProvider) ((MediaProviderTracker) fixture.bridge("providerTracker")).getProvider();
    }

    /** The decoder finds a video track and these text tracks. */
    private static void decodes(ExoPlayerProvider provider, Format... text) {
        Format video = new Format();
        video.sampleMimeType = "video/avc";
        provider.player.getListeners().onTracksChanged(new Tracks(Arrays.asList(
                new Tracks.Group(C.TRACK_TYPE_VIDEO, video), new Tracks.Group(C.TRACK_TYPE_TEXT, text))));
    }

    private static Format text(String id, String label, String mimeType) {
        Format format = new Format();
        format.id = id;
        format.label = label;
        format.sampleMimeType = mimeType;
        return format;
    }

    /** The page hears the captions events the player triggers on it and reports them as its own. */
    private void echoesCaptions() {
        for (String script : fixture.sent()) {
            for (String event : new String[]{"captionsList", "captionsChanged"}) {
                String trigger = "playerInstance.trigger('" + event + "', ";
                if (script.startsWith(trigger)) {
                    fixture.sends("CaptionsEventHandler", event, script.substring(trigger.length(), script.length() - 2));
                }
            }
        }
    }

    /** A cast session starts and the page casts the item; the receiver's client. */
    private RemoteMediaClient casts(String item) {
        CastSession session = new CastSession("s", new CastDevice("TV"));
        CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).getSessionManager().startSession(session);
        ((JsCastBridge) fixture.bridge("NativeCastProvider")).setCastMediaItem(item, 0, 0, false);
        PlayerPage.idle();
        return session.getRemoteMediaClient();
    }

    @Test
    public void metadataTheProviderParsesReachesTheAppsListeners() {
        List<Object> heard = new ArrayList<>();
        player.addListener(EventType.META, (VideoPlayerEvents.OnMetaListener) heard::add);
        player.addListener(EventType.METADATA_CUE_PARSED, (VideoPlayerEvents.OnMetadataCueParsedListener) heard::add);
        fixture.plays();
        ExoPlayerProvider provider = loads(FILE, PlayerPage.ITEM);
        p0.play();
        PlayerPage.idle();
        TextInformationFrame frame = new TextInformationFrame("TXXX", "ad-break");
        provider.player.getListeners().onMetadata(new Metadata(frame));
        PlayerPage.idle();
        assertEquals(2, heard.size());
        assertEquals("id3", ((MetadataCueParsedEvent) heard.get(0)).getMetadataType());
        assertEquals(Collections.singletonList(frame), ((MetaEvent) heard.get(1)).getMetadata().getId3Metadata());
    }

    @Test
    public void stopEndsTheProvidersTimeUpdatesAndItsSeekRange() {
        List<TimeEvent> times = new ArrayList<>();
        player.addListener(EventType.TIME, (VideoPlayerEvents.OnTimeListener) times::add);
        // On a TextureView, which has its surface once the system makes its texture available
        player.setup(new PlayerConfig.Builder().useTextureView(true).build());
        fixture.plays();
        ExoPlayerProvider provider = loads(FILE, PlayerPage.ITEM);
        TextureView surface = (TextureView) ((ViewGroup) fixture.view.getChildAt(0)).getChildAt(0);
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        Timeline.Window window = new Timeline.Window();
        window.durationUs = 60_000_000;
        provider.player.getListeners().onTimelineChanged(
                new Timeline(Collections.singletonList(window), Collections.singletonList(new Timeline.Period())), null, 0);
        p0.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(times.isEmpty());

        player.stop();
        assertTrue(fixture.sent().contains("playerInstance.stop();"));
        p0.stop();
        PlayerPage.idle();
        times.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Collections.emptyList(), times);
        // The next item does not begin with the last one's seek range
        p0.setSource("https://example.com/b.mp4", "mp4", PlayerPage.ITEM, -1f, true, 1f);
        p0.play();
        assertFalse(fixture.sent().toString().contains("seekRange"));
    }

    @Test
    public void anItemWithoutTracksPlaysAndCasts() {
        fixture.plays();
        ExoPlayerProvider provider = loads("https://example.com/sintel.mp4", SINTEL);
        assertEquals("https://example.com/sintel.mp4", provider.player.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals(0, casts(SINTEL).getMediaStatus().getMediaInfo().getMediaTracks().size());
    }

    @Test
    public void callsBeforeThePageNamesAProviderGoToTheFirst() {
        fixture.licensed();
        List<Boolean> playing = new ArrayList<>();
        player.setAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onIsPlayingChanged(EventTime eventTime, boolean isPlaying) {
                playing.add(isPlaying);
            }
        });
        player.setCurrentCaptions(0);
        player.setCurrentCaptions(Locale.ENGLISH);
        player.setCurrentCaptions("en-US");
        fixture.sends("PlaybackEventHandler", "play", "{\"oldstate\":\"idle\"}");
        assertEquals(PlayerState.PLAYING, player.getState());
        loads(FILE, PlayerPage.ITEM);
        p0.play();
        PlayerPage.idle();
        assertEquals(Arrays.asList(true), playing);
    }

    @Test
    public void theProvidersCaptionsListReachesThePlayer() {
        fixture.plays();
        decodes(loads(FILE, PlayerPage.ITEM), text("1:English", "English", MimeTypes.TEXT_VTT), text("1:French", "French", MimeTypes.TEXT_VTT));
        p0.play();
        echoesCaptions();
        assertEquals(3, player.getCaptionsList().size());
        assertEquals("Off", player.getCaptionsList().get(0).getLabel());
        assertEquals("French", player.getCaptionsList().get(2).getLabel());
    }

    @Test
    public void captionsChosenOnTheDeviceStayOnWhenCastingStarts() {
        fixture.plays();
        ExoPlayerProvider provider = loads("https://example.com/c.mp4", CAPTIONED);
        // The side-loaded tracks, with the ids and labels they were loaded with
        List<Format> text = new ArrayList<>();
        for (MediaItem.SubtitleConfiguration subtitle : provider.player.exoPlayer.getCurrentMediaItem().localConfiguration.subtitleConfigurations) {
            text.add(text(subtitle.id, subtitle.label, subtitle.mimeType));
        }
        decodes(provider, text.toArray(new Format[0]));
        p0.play();
        echoesCaptions();
        player.setCurrentCaptions(2);
        echoesCaptions();
        assertEquals(2, player.getCurrentCaptions());
        RemoteMediaClient client = casts(CAPTIONED);
        long spanish = client.getMediaStatus().getMediaInfo().getMediaTracks().get(1).getId();
        assertArrayEquals(new long[]{spanish}, client.getMediaStatus().getActiveTrackIds());
    }

    @Test
    public void aRotationReachesThePage() {
        fixture.licensed();
        fixture.sent();
        RuntimeEnvironment.setQualifiers("+land");
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{SensorManager.GRAVITY_EARTH, 0, 0}).build());
        assertEquals(Arrays.asList("playerInstance.trigger('mobile-sdk-lt', {\"o\":1});"), fixture.sent());
    }
}
