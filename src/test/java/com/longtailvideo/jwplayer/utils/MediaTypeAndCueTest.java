/*
 * Checks media-type detection from a file name or a type name, the JSON source parser's choice
 * between a given type and the file's extension, and the order CueMarkerComparator puts cue
 * markers in.
 */
package com.longtailvideo.jwplayer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jwplayer.api.serialization.playlist.MediaSourceJsonParser;
import com.jwplayer.pub.api.media.markers.CueMarker;
import com.jwplayer.pub.api.media.playlists.MediaType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaTypeAndCueTest {

    @Test
    public void mediaTypeFromFileNameOrSourceType() throws Exception {
        assertEquals(MediaType.HLS, MediaTypeResolver.detectMediaType("https://cdn.test/a/b.m3u8?token=1"));
        // Expected: case is ignored and the fragment after # is dropped before the extension is
        // read.
        assertEquals(MediaType.MP4, MediaTypeResolver.detectMediaType("clip.MP4#t=5"));
        // A dot in the query is not the extension.
        assertEquals(MediaType.MP4, MediaTypeResolver.detectMediaType("https://cdn.test/v.mp4?sig=1.2"));
        // No extension at all gives null rather than a default type.
        assertNull(MediaTypeResolver.detectMediaType("https://cdn.test/stream"));
        assertEquals(MediaType.HLS, MediaTypeResolver.mediaTypeFromName("application/x-mpegURL"));
        assertNull(MediaTypeResolver.mediaTypeFromName("flv"));
        MediaSourceJsonParser parser = new MediaSourceJsonParser();
        // The given type wins over the extension; an unknown type falls back to the extension.
        assertEquals(MediaType.DASH, parser.parseJson("{\"file\":\"live.m3u8\",\"type\":\"dash\"}").getType());
        // flv is not a known type name, so the .aac extension decides.
        assertEquals(MediaType.AAC, parser.parseJson("{\"file\":\"song.aac\",\"type\":\"flv\"}").getType());
        // getTypeStr maps the enum back to the lowercase name the JSON uses.
        assertEquals("dash", parser.getTypeStr(MediaType.DASH));
    }

    @Test
    public void cueMarkersSortByBeginWithAdsLast() {
        CueMarker chapter = new CueMarker("2.5", "4", "Intro", "chapters");
        CueMarker recap = new CueMarker("2.5", "3", "Recap", "chapters");
        CueMarker ad = new CueMarker("2.5", null, "Advertisement", "ads");
        CueMarker late = new CueMarker("10", null, "Advertisement", "ads");
        CueMarker first = new CueMarker("0.75", "2.5", "Opening", "chapters");
        // Input is shuffled: the begin-10 ad comes first and the begin-2.5 ad precedes the
        // chapters it must follow.
        List<CueMarker> cues = new ArrayList<>(Arrays.asList(late, ad, chapter, recap, first));
        // Expected: begin 0.75 first; at begin 2.5 the chapters keep their input order, Intro
        // before Recap even though Recap ends earlier (3 against 4), so end time is not compared;
        // the ad follows them; begin 10 is last.
        Collections.sort(cues, new CueMarkerComparator());
        // Cues alike at one begin time keep their order.
        assertEquals(Arrays.asList(first, chapter, recap, ad, late), cues);
    }
}
