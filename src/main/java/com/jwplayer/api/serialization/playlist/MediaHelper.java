package com.jwplayer.api.serialization.playlist;

/**
 * AdEventFactory makes one of these but calls nothing on it; it builds the ad's MediaFile from
 * the "mediafile" JSON itself.
 */
public final class MediaHelper {
}
