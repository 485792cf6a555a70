package com.jwplayer.ima.loader;

/**
 * Handed to the IMA bridge for the ad display; the display containers come from the SDK factory,
 * so nothing reads it.
 */
public final class AdDisplayProvider {
}
