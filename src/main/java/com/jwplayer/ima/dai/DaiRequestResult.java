/*
 * Holds one stream request's outcome: the stream data and whether it succeeded.
 */
package com.jwplayer.ima.dai;

public final class DaiRequestResult {
    String streamData;
    boolean success;

    public DaiRequestResult(String data, boolean succeeded) {
        streamData = data;
        success = succeeded;
    }
}
