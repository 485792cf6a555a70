/*
 * Checks the ad JSON parsers directly. The ad schedule event parser fills fields in order and
 * keeps defaults once a required key is missing. The ad rules parser turns a non-integer value
 * into null, writes back only the fields that are set, and throws on non-numeric text. The
 * companion parser supplies a default type and returns null without a width. An ad break without a
 * tag fails to parse.
 */
package com.jwplayer.api.serialization.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jwplayer.pub.api.configuration.ads.AdRules;
import com.jwplayer.pub.api.events.AdScheduleFromEvent;
import com.jwplayer.pub.api.media.ads.AdCompanion;
import com.jwplayer.pub.api.media.ads.AdCompanionType;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdParsersTest {

    @Test
    public void adJsonParsesIntoModelsWithDefaultsAndErrors() throws Exception {
        AdScheduleJsonParser scheduleParser = new AdScheduleJsonParser();
        // A complete event fills all four fields.
        AdScheduleFromEvent schedule = scheduleParser.parseJson(
                "{\"item\":2,\"breakid\":\"b1\",\"tags\":[\"https://ads.test/1.xml\"],\"offset\":\"pre\"}");
        assertEquals(2, schedule.getItem());
        assertEquals("b1", schedule.getBreakId());
        assertEquals(Arrays.asList("https://ads.test/1.xml"), schedule.getTags());
        assertEquals("pre", schedule.getOffset());
        // A missing breakid stops the reads: item is kept, the rest keep their defaults.
        AdScheduleFromEvent partial = scheduleParser.parseJson("{\"item\":3,\"tags\":[\"t\"],\"offset\":\"10\"}");
        assertEquals(3, partial.getItem());
        assertEquals("", partial.getBreakId());
        assertTrue(partial.getTags().isEmpty());
        assertEquals("", partial.getOffset());

        AdRulesJsonParser rulesParser = new AdRulesJsonParser();
        // frequency 1.5 is not an integer, so it comes back null.
        AdRules rules = rulesParser.parseJson("{\"startOn\":2,\"frequency\":1.5,\"startOnSeek\":\"pre\"}");
        assertEquals(Integer.valueOf(2), rules.getStartOn());
        assertNull(rules.getFrequency());
        assertNull(rules.getTimeBetweenAds());
        // toJson writes only the fields that are set, so the dropped frequency and the absent
        // timeBetweenAds are left out.
        assertEquals("{\"startOn\":2,\"startOnSeek\":\"pre\"}", rulesParser.toJson(rules).toString());
        try {
            // Text where a number is expected throws JSONException instead of falling back to
            // null.
            rulesParser.parseJson("{\"timeBetweenAds\":\"often\"}");
            fail();
        } catch (JSONException expected) {
        }

        // Without a type field the companion is HTML, and with no creativeView tracking the list
        // is empty, not null.
        AdCompanion companion = AdCompanionParser.parseAdCompanion(new JSONObject(
                "{\"click\":\"https://ads.test/c\",\"resource\":\"https://ads.test/r.png\",\"height\":250,\"width\":300}"));
        assertEquals(AdCompanionType.HTML, companion.getType());
        assertEquals(300, companion.getWidth());
        assertTrue(companion.getCreativeViewTracking().isEmpty());
        assertEquals(AdCompanionType.STATIC, AdCompanionParser.parseAdCompanion(new JSONObject(
                "{\"click\":\"c\",\"resource\":\"r\",\"height\":1,\"width\":1,\"type\":\"static\"}")).getType());
        // A companion missing its width yields null rather than an exception.
        assertNull(AdCompanionParser.parseAdCompanion(new JSONObject("{\"click\":\"c\",\"resource\":\"r\",\"height\":1}")));

        // An ad break needs its tag.
        try {
            new AdBreakSerializer().parseJson(new JSONObject("{\"offset\":\"pre\"}"));
            fail();
        } catch (JSONException expected) {
        }
    }
}
