/*
 * Parses a page playlist into PlaylistItems, checks each field mapping, and then round-trips every
 * item through toJson and parseJson. The second write must match the first exactly, and the
 * Widevine flag must be written false. One malformed item is dropped without failing the rest of
 * the list.
 */
package com.jwplayer.api.serialization.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jwplayer.pub.api.media.ads.AdBreak;
import com.jwplayer.pub.api.media.ads.dai.ImaDaiSettings;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.captions.CaptionType;
import com.jwplayer.pub.api.media.playlists.MediaSource;
import com.jwplayer.pub.api.media.playlists.MediaType;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistItemSerializerTest {
    /**
     * Three items. The first uses every field: typed and untyped sources, tracks with and without
     * kind, one ad break with a single tag and one with a tag array, an offset and custom params,
     * IMA DAI settings, headers and external metadata. The second uses the schedule object form.
     * The third has tracks as an object instead of an array.
     */
    private static final String PLAYLIST = "[{\"title\":\"Sintel\",\"file\":\"https://cdn.test/sintel.m3u8\","
            + "\"starttime\":12.5,\"duration\":888,"
            + "\"sources\":[{\"file\":\"https://cdn.test/sintel.m3u8\",\"label\":\"Auto\",\"default\":true},"
            + "{\"file\":\"https://cdn.test/sintel.mpd\",\"type\":\"dash\",\"label\":\"DASH\"}],"
            + "\"tracks\":[{\"file\":\"https://cdn.test/en.vtt\",\"label\":\"English\",\"default\":true},"
            + "{\"file\":\"https://cdn.test/thumbs.vtt\",\"kind\":\"thumbnails\"}],"
            + "\"adschedule\":[{\"tag\":\"https://ads.test/pre.xml\"},"
            + "{\"tag\":[\"https://ads.test/a.xml\",\"https://ads.test/b.xml\"],\"offset\":\"50%\",\"custParams\":{\"k\":\"v\"}}],"
            + "\"imaDaiSettings\":{\"cmsId\":\"2528370\",\"videoId\":\"tears\",\"streamType\":\"dash\"},"
            + "\"httpheaders\":{\"Authorization\":\"Bearer t\"},"
            + "\"externalMetadata\":[{\"id\":1,\"startTime\":5,\"endTime\":9.5}]},"
            + "{\"file\":\"https://cdn.test/second.mp4\",\"schedule\":{\"post\":{\"tag\":\"https://ads.test/post.xml\",\"offset\":\"post\"}}},"
            + "{\"title\":\"broken\",\"tracks\":{}}]";

    @Test
    public void pagePlaylistBecomesItemsAndWritesBackTheSame() throws Exception {
        PlaylistItemSerializer serializer = JsonHelperProvider.providePlaylistItemJsonHelperInstance();
        // The third item has tracks of the wrong shape: it is skipped, not the whole list.
        List<PlaylistItem> items = serializer.listFromJson(PLAYLIST);
        assertEquals(2, items.size());

        PlaylistItem item = items.get(0);
        assertEquals("Sintel", item.getTitle());
        assertEquals("https://cdn.test/sintel.m3u8", item.getFile());
        // With no type field, the first source still comes back as HLS; the second takes DASH from
        // its type.
        MediaSource hls = item.getSources().get(0);
        assertEquals(MediaType.HLS, hls.getType());
        assertEquals("Auto", hls.getLabel());
        assertTrue(hls.getDefault());
        assertEquals(MediaType.DASH, item.getSources().get(1).getType());
        Caption english = item.getTracks().get(0);
        // A track without kind is CAPTIONS, while kind thumbnails gives THUMBNAILS.
        assertEquals(CaptionType.CAPTIONS, english.getKind());
        assertTrue(english.isDefault());
        assertEquals(CaptionType.THUMBNAILS, item.getTracks().get(1).getKind());
        AdBreak pre = item.getAdSchedule().get(0);
        assertEquals(Arrays.asList("https://ads.test/pre.xml"), pre.getTag());
        // A break with no offset gets pre.
        assertEquals("pre", pre.getOffset());
        AdBreak mid = item.getAdSchedule().get(1);
        // A tag array becomes a list of tags, here two.
        assertEquals(2, mid.getTag().size());
        assertEquals("v", mid.getCustomParams().get("k"));
        ImaDaiSettings dai = item.getImaDaiSettings();
        assertEquals("tears", dai.getVideoId());
        // An absent assetKey stays null, and streamType dash maps to the DASH enum.
        assertNull(dai.getAssetKey());
        assertEquals(ImaDaiSettings.StreamType.DASH, dai.getStreamType());
        assertEquals("Bearer t", item.getHttpHeaders().get("Authorization"));
        assertEquals(9.5, item.mExternalMetadata.get(0).getEndTime(), 0);
        // The post entry of the schedule object becomes an ad break with offset post.
        assertEquals("post", items.get(1).getAdSchedule().get(0).getOffset());

        // Written back as the player sends it and read again, each item gives the same JSON.
        for (PlaylistItem original : items) {
            String json = serializer.toJson(original).toString();
            PlaylistItem again = serializer.parseJson(json);
            assertEquals(json, serializer.toJson(again).toString());
            // Items that never set the flag still write usesWidevine as false.
            assertFalse(serializer.toJson(again).getBoolean(PlaylistItemSerializer.PARAM_USESWIDEVINE));
        }
        // Tracks survive a round trip equal by Caption equality.
        assertEquals(item.getTracks(), serializer.parseJson(serializer.toJson(item)).getTracks());
    }
}
