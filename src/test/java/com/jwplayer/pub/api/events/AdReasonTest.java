/*
 * Checks that `AdPlayReason` and `AdPauseReason` parse names ignoring case and map unknown, null
 * and empty strings to `UNKNOWN` instead of throwing.
 */
package com.jwplayer.pub.api.events;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AdReasonTest {
    @Test
    public void parsesReasonsIgnoringCaseAndFallsBackToUnknown() {
        assertEquals(AdPlayReason.AUTOSTART, AdPlayReason.fromString("autostart"));
        assertEquals(AdPlayReason.UNKNOWN, AdPlayReason.fromString("bogus"));
        assertEquals(AdPlayReason.UNKNOWN, AdPlayReason.fromString(null));
        assertEquals(AdPauseReason.INTERACTION, AdPauseReason.fromString("Interaction"));
        assertEquals(AdPauseReason.UNKNOWN, AdPauseReason.fromString(""));
    }
}
