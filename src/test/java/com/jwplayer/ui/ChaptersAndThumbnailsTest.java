/*
 * Drives chapter and thumbnail loading end to end against an HTTP server on loopback, bound to a
 * port the system picks. The test serves a chapters VTT, a thumbnails VTT and a sprite PNG. It
 * wires a Volley queue, VttCueStore, CueLoader and ChaptersView to relays on the main looper, then
 * dispatches a playlist item whose tracks point at the server. It waits for the parsed chapters,
 * checks their times, the current title after a time event and the seek a chapter issues, then
 * waits for a thumbnail cut from the sprite. The server is stopped after the test.
 */
package com.jwplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;
import com.jwplayer.cues.CueLoader;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.captions.CaptionType;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.ui.models.VttCue;
import com.jwplayer.ui.controls.ChaptersView;
import com.jwplayer.ui.vtt.VttCueStore;
import com.jwplayer.ui.vtt.VttParser;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.SeekEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.AdvertisingEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.GeneralEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.ResizeEventRelay;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ChaptersAndThumbnailsTest {
    /**
     * Created inside the test, because its port is only known at runtime, and stopped after each
     * test.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void serve(String path, byte[] body) {
        // Each context answers with status 200, the exact body length and the body, then closes
        // the exchange. Contexts match by path prefix, and the three paths here are distinct.
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4 KiB chunks until read returns -1 at the end of the stream. A return of 0
        // also ends the loop, though a blocking stream gives 0 only for an empty buffer.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times, sleeping 10 ms each round, so it waits at least about five
        // seconds before the final assertion fails. Each round idles the main looper so that
        // responses from the network threads get delivered.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void chaptersAndSeekThumbnailsComeFromVttFilesServedHere() throws Exception {
        // Port 0 asks the system for a free port. The port actually bound is read back after start
        // to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The second chapter starts where the first ends, at 10.5 seconds, and a NOTE block sits
        // between the two cues.
        serve("/chapters.vtt", ("WEBVTT\n\n00:00:00.000 --> 00:00:10.500\nOpening\n\n"
                + "NOTE between the chapters\n\n00:00:10.500 --> 00:01:00.000\nThe race\n").getBytes(StandardCharsets.UTF_8));
        // Each thumbnail cue names a 16 by 9 region of the sprite as x,y,width,height. The first
        // region starts at x 0 and the second at x 16.
        serve("/thumbs/thumbs.vtt", ("WEBVTT\n\n00:00:00.000 --> 00:00:05.000\nsprite.png#xywh=0,0,16,9\n\n"
                + "00:00:05.000 --> 00:00:10.000\nsprite.png#xywh=16,0,16,9\n").getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 32 by 9 image holds exactly the two 16 by 9 tiles side by side.
        ImageIO.write(new BufferedImage(32, 9, BufferedImage.TYPE_INT_RGB), "png", png);
        serve("/thumbs/sprite.png", png.toByteArray());
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        Handler handler = new Handler(Looper.getMainLooper());
        PlaylistEventRelay playlistRelay = new PlaylistEventRelay(handler);
        AdvertisingEventRelay adRelay = new AdvertisingEventRelay(handler);
        SeekEventRelay seekRelay = new SeekEventRelay(handler, playlistRelay, adRelay);
        // Volley's own HTTP stacks need the Apache HTTP classes, which the Android 35 runtime here
        // lacks; this queue fetches over HttpURLConnection instead.
        RequestQueue queue = new RequestQueue(new NoCache(), request -> {
            // Each request opens a connection to its URL and wraps the status code and body in a
            // NetworkResponse with no headers. An IOException is rethrown as a VolleyError, so the
            // queue treats it as a failed request.
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    return new NetworkResponse(connection.getResponseCode(), readAll(in), Collections.emptyMap(), false);
                }
            } catch (IOException e) {
                throw new VolleyError(e);
            }
        });
        // start launches the queue's worker threads. Volley delivers results on the main looper,
        // which is why await idles it.
        queue.start();
        VttCueStore store = new VttCueStore(queue,
                playlistRelay, seekRelay, new GeneralEventRelay(handler), new VttParser());
        CueLoader thumbnails = new CueLoader();
        RecordingCommands commands = new RecordingCommands();
        ChaptersView chapters = new ChaptersView(new PlaybackEventRelay(handler, playlistRelay, adRelay),
                new ResizeEventRelay(handler), store, thumbnails, commands);
        chapters.setPlayerConfig(null);

        PlaylistItem item = new PlaylistItem.Builder().title("Race").tracks(Arrays.asList(
                new Caption.Builder().file(base + "/chapters.vtt").kind(CaptionType.CHAPTERS).build(),
                new Caption.Builder().file(base + "/thumbs/thumbs.vtt").kind(CaptionType.THUMBNAILS).build())).build();
        // The track fetches start from this playlist item event. The chapters file and the
        // thumbnails file are resolved against the local server.
        playlistRelay.dispatch(PlaylistEventType.PLAYLIST_ITEM, new PlaylistItemEvent(null, 0, item));
        await(() -> chapters.getChapterList().getValue().size() == 2);

        // Cues in whole seconds, NOTE blocks skipped; the title follows the time.
        List<VttCue> list = chapters.getChapterList().getValue();
        assertEquals("Opening", list.get(0).getText());
        // The second cue's start of 10.5 seconds reads back as 10, and its end of one minute reads
        // back as 60.
        assertEquals(10, list.get(1).getStartTime());
        assertEquals(60, list.get(1).getEndTime());
        assertTrue(chapters.isChapterTitleVisible().getValue());
        // A time of 12 seconds out of 60 falls inside the second cue (10 to 60), so its text
        // becomes the current chapter title.
        seekRelay.dispatch(SeekEventType.TIME, new TimeEvent(null, 12, 60));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The race", chapters.getCurrentChapterTitle().getValue());
        chapters.showChapterMenu();
        // Choosing the chapter records a single seek to its start, 10 seconds, and leaves the UI
        // layer hidden.
        chapters.seekToChapter(list.get(1));
        assertEquals(Arrays.asList("seek 10.0"), commands.commands);
        assertEquals(false, chapters.isUiLayerVisible().getValue());

        // The seek bar's thumbnail is cut from the sprite the cue names, relative to the track.
        await(() -> thumbnails.getThumbnail(7) != null);
        Bitmap thumbnail = thumbnails.getThumbnail(7);
        assertEquals(16, thumbnail.getWidth());
        assertEquals(9, thumbnail.getHeight());

        // A file without the WEBVTT header gives no cues.
        assertTrue(new VttParser().parse("NOT A VTT FILE\n\n00:00:00.000 --> 00:00:01.000\nx\n"
                .getBytes(StandardCharsets.UTF_8)).isEmpty());
    }
}
