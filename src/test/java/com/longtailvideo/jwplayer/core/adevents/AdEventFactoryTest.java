/*
 * Checks that AdEventFactory builds each ad event type from a JSON payload and fails when required
 * keys are missing. payload() returns a fresh JSONObject holding every key the events read, and
 * create() passes it to the factory and casts the result to the expected event class. The first
 * test joins several getters into one string per event to compare all values at once. The second
 * test removes single keys to show which ones are required (the factory throws JSONException) and
 * which fall back to a default, and shows that a bad state value fails differently.
 */
package com.longtailvideo.jwplayer.core.adevents;

import static com.longtailvideo.jwplayer.core.events.types.AdEventType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jwplayer.pub.api.events.*;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.jwplayer.pub.api.media.ads.AdPosition;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdEventFactoryTest {

    private final AdEventFactory factory = new AdEventFactory();

    /** One payload with every key the ad events read. */
    private static JSONObject payload() throws JSONException {
        // The org.json parser accepts unquoted keys and single-quoted strings. Each call builds a
        // new object, so a key removed in one check cannot leak into another. The offset is given
        // as the string '10', not as a number.
        return new JSONObject("{client:'vast', adposition:'mid', tag:'tag', creativetype:'video', duration:30,"
                + " position:5, sequence:2, offset:'10', message:'msg', adErrorCode:1009, code:10402, adbreaks:[],"
                + " newstate:'playing', oldstate:'paused', playReason:'interaction', pauseReason:'external',"
                + " companions:[], adBreakId:'b1', adPlayId:'p1', viewable:1, type:'linear', id:'id1', witem:1,"
                + " wcount:3, skipoffset:5, adsystem:'sys', adtitle:'title', podcount:2, vastversion:4,"
                + " clickThroughUrl:'http://127.0.0.1/click'}");
    }

    /**
     * The cast throws ClassCastException if the factory returns a different event class for the
     * type, which fails the test.
     */
    private <E extends Event> E create(AdEventType type, Class<E> eventClass) throws JSONException {
        return eventClass.cast(factory.createEvent(type, payload()));
    }

    @Test
    public void everyAdEventCarriesTheFieldsOfItsJson() throws JSONException {
        AdTimeEvent time = create(AD_TIME, AdTimeEvent.class);
        // Position and duration come back as doubles (5 becomes 5.0, 30 becomes 30.0), while
        // sequence stays an integer. The client string 'vast' becomes the enum VAST.
        assertEquals("5.0 30.0 2 tag video VAST", time.getPosition() + " " + time.getDuration() + " "
                + time.getSequence() + " " + time.getTag() + " " + time.getCreativeType() + " " + time.getClient());
        AdRequestEvent request = create(AD_REQUEST, AdRequestEvent.class);
        // 'mid' is read into the enum value MID, and the offset keeps its string form "10".
        assertEquals("MID 10 tag", request.getAdPosition() + " " + request.getOffset() + " " + request.getTag());
        AdCompleteEvent complete = create(AD_COMPLETE, AdCompleteEvent.class);
        assertEquals("tag video", complete.getTag() + " " + complete.getCreativeType());
        AdImpressionEvent impression = create(AD_IMPRESSION, AdImpressionEvent.class);
        // Podcount and sequence are both 2, the skip offset is 5 and the VAST version is 4, each
        // read from its own key.
        assertEquals("MID sys title http://127.0.0.1/click 2 2 5 4", impression.getAdPosition() + " "
                + impression.getAdSystem() + " " + impression.getAdTitle() + " " + impression.getClickThroughUrl()
                + " " + impression.getPodcount() + " " + impression.getSequence() + " " + impression.getSkipOffset()
                + " " + impression.getVastVersion());
        AdErrorEvent error = create(AD_ERROR, AdErrorEvent.class);
        assertEquals("tag msg 1009 10402", error.getTag() + " " + error.getMessage() + " " + error.getAdErrorCode()
                + " " + error.getCode());
        // A warning reads its tag from "vmap" only.
        AdWarningEvent warning = create(AD_WARNING, AdWarningEvent.class);
        // The payload has no "vmap" key, so the warning's tag falls back to "unknown" even though
        // "tag" is present.
        assertEquals("unknown msg", warning.getTag() + " " + warning.getMessage());
        assertEquals("video", create(AD_STARTED, AdStartedEvent.class).getCreativeType());
        assertTrue(create(AD_SCHEDULE, AdScheduleEvent.class).getAdBreaks().isEmpty());
        assertEquals("video", create(AD_SKIPPED, AdSkippedEvent.class).getCreativeType());
        AdPlayEvent play = create(AD_PLAY, AdPlayEvent.class);
        assertEquals("PLAYING PAUSED INTERACTION", play.getNewState() + " " + play.getOldState() + " "
                + play.getPlayReason());
        // The payload has no schedule key, so the play event's ad schedule is null.
        assertNull(play.getAdSchedule());
        assertEquals(AdPauseReason.EXTERNAL, create(AD_PAUSE, AdPauseEvent.class).getPauseReason());
        assertEquals(AdClient.VAST, create(AD_CLICK, AdClickEvent.class).getClient());
        assertTrue(create(AD_COMPANIONS, AdCompanionsEvent.class).getCompanions().isEmpty());
        AdViewableImpressionEvent viewable = create(AD_VIEWABLE_IMPRESSION, AdViewableImpressionEvent.class);
        // The viewable value is read here as the integer 1; AdMetaEvent below reads the same key
        // as the boolean true.
        assertEquals("5 id1 1 3 b1 1 linear", viewable.getSkipOffset() + " " + viewable.getId() + " "
                + viewable.getWitem() + " " + viewable.getWcount() + " " + viewable.getAdBreakId() + " "
                + viewable.getViewable() + " " + viewable.getType());
        assertEquals(AdPosition.MID, create(AD_BREAK_START, AdBreakStartEvent.class).getAdPosition());
        assertEquals(AdPosition.MID, create(AD_BREAK_END, AdBreakEndEvent.class).getAdPosition());
        assertEquals(AdPosition.MID, create(AD_BREAK_IGNORED, AdBreakIgnoredEvent.class).getAdPosition());
        // The before-play and before-complete events are checked only for their class, through the
        // cast in create().
        create(BEFORE_PLAY, BeforePlayEvent.class);
        create(BEFORE_COMPLETE, BeforeCompleteEvent.class);
        AdMetaEvent meta = create(AD_META, AdMetaEvent.class);
        assertEquals("b1 p1 10 2 5 true linear 4", meta.getAdBreakId() + " " + meta.getAdPlayId() + " "
                + meta.getOffset() + " " + meta.getSequence() + " " + meta.getSkipOffset() + " "
                + meta.isViewable() + " " + meta.getType() + " " + meta.getVastVersion());
    }

    @Test
    public void aMissingRequiredKeyFailsAsTheFactorySays() throws JSONException {
        // Each pair gives an AdEventType constant name, resolved with valueOf, and the key to
        // remove from the payload.
        for (String[] required : new String[][]{{"AD_TIME", "tag"}, {"AD_META", "viewable"}, {"AD_PLAY", "oldstate"}}) {
            // A fresh payload for each pair means each attempt lacks exactly one key.
            JSONObject json = payload();
            json.remove(required[1]);
            try {
                factory.createEvent(AdEventType.valueOf(required[0]), json);
                // fail() throws an AssertionError, which the JSONException catch below does not
                // catch, so an event built without its key fails the test.
                fail(required[0] + " without " + required[1]);
            } catch (JSONException expected) {
            }
        }
        // Optional keys fall back instead: a complete event without its tag gets "".
        JSONObject noTag = payload();
        noTag.remove("tag");
        assertEquals("", ((AdCompleteEvent) factory.createEvent(AD_COMPLETE, noTag)).getTag());
        // An unknown state is not a JSON fault.
        try {
            // put returns the same JSONObject, so the altered payload goes straight to the
            // factory. The bad state fails with IllegalArgumentException, which the JSONException
            // catch above would not have caught.
            factory.createEvent(AD_PAUSE, payload().put("newstate", "flying"));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
